// Stand-in portal: stands in for a person with a browser on the portal - reads a journey file,
// one request a line, sends each to the stand-in portal and prints what the portal answered.
package uk.gov.ixsavex.standin.portal;

import com.google.gson.GsonBuilder;

import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.Collection;

import uk.gov.ixsavex.annualreturn.ccewform.data.QuestionSetWrapper;
import uk.gov.ixsavex.annualreturn.ccewform.model.Question;

/**
 * {@code main(journey file [, data folder])}; the data folder defaults to target/standin-portal
 * and is kept between runs. Lines (# comments and blank lines skipped):
 * {@code signin <orgId>}, {@code dashboard <financialPeriodId> <ACTION>}, {@code locale cy_GB},
 * {@code render <page> [name=value ...]}, {@code action <page> [name=value ...] [field=@file]},
 * {@code back <page>}, {@code restart}. Values may hold %XX escapes (%20 for a space).
 */
public final class JourneyRunner {

    private JourneyRunner() {
    }

    public static void main(String[] args) throws Exception {
        StandInPortal portal = StandInPortal.start(Path.of(args.length > 1 ? args[1] : "target/standin-portal"));
        int requests = 0;
        int failed = 0;
        for (String line : Files.readAllLines(Path.of(args[0]), StandardCharsets.UTF_8)) {
            String[] words = line.trim().split("\\s+");
            if (words[0].isEmpty() || words[0].startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            requests++;
            String[] params = Arrays.stream(words).skip(2)
                    .map(w -> URLDecoder.decode(w.replace("+", "%2B"), StandardCharsets.UTF_8)).toArray(String[]::new);
            try {
                switch (words[0]) {
                    case "signin":
                        portal.signIn(words[1]);
                        break;
                    case "dashboard":
                        portal.dashboard(words[1], words[2]);
                        break;
                    case "locale":
                        portal.locale(words[1]);
                        break;
                    case "restart":
                        portal.restart();
                        break;
                    case "render":
                        print(portal.render(words[1], params));
                        break;
                    case "action":
                        print(portal.action(words[1], params));
                        System.out.println("  stored answers: " + portal.storedAnswers());
                        break;
                    case "back":
                        print(portal.back(words[1]));
                        System.out.println("  stored answers: " + portal.storedAnswers());
                        break;
                    default:
                        throw new IllegalArgumentException("Unknown request " + words[0]);
                }
            } catch (Exception | Error e) {
                failed++;
                for (Throwable t = e; t != null; t = t.getCause()) {
                    System.out.println("  exception: " + t + (t.getStackTrace().length > 0 ? " at " + t.getStackTrace()[0] : ""));
                }
            }
        }
        portal.stop();
        System.out.println("journey: " + requests + " requests, " + failed + " failed");
        if (failed > 0) {
            throw new IllegalStateException(failed + " requests of the journey failed");
        }
    }

    private static void print(PageResult result) {
        if (result.redirect() != null) {
            System.out.println("  redirect: " + result.redirect());
        }
        if (result.forward() != null) {
            System.out.println("  forward: " + result.forward());
        }
        if (!result.renderParameters().isEmpty()) {
            System.out.println("  render parameters: " + result.renderParameters());
        }
        result.errors().forEach((key, message) -> System.out.println("  error: " + key + " -> " + message));
        result.attributes().forEach((name, value) -> System.out.println("  attribute " + name + ": " + describe(value)));
    }

    private static String describe(Object value) {
        if (value == null || value instanceof String || value instanceof Number || value instanceof Boolean
                || value instanceof Enum) {
            return String.valueOf(value);
        }
        if (value instanceof QuestionSetWrapper) {
            StringBuilder out = new StringBuilder("QuestionSetWrapper");
            questions(((QuestionSetWrapper) value).getQuestions(), "    ", out);
            return out.toString();
        }
        try {
            return new GsonBuilder().disableHtmlEscaping().create().toJson(value);
        } catch (RuntimeException | StackOverflowError e) {
            return String.valueOf(value);
        }
    }

    /** Each question's field name and value, nested questions indented. */
    private static void questions(Collection<?> questions, String indent, StringBuilder out) {
        for (Object each : questions) {
            Question question = (Question) each;
            uk.gov.ixsavex.annualreturn.ccewform.model.Field field = question.getField();
            // A field keeps its value among its display properties.
            out.append('\n').append(indent).append(field.getName()).append(" = ").append(field.getProperty("value"));
            for (Class<?> type = question.getClass(); type != null; type = type.getSuperclass()) {
                for (Field member : type.getDeclaredFields()) {
                    Object nested = read(member, question);
                    if (nested instanceof Collection && !((Collection<?>) nested).isEmpty()
                            && ((Collection<?>) nested).iterator().next() instanceof Question) {
                        questions((Collection<?>) nested, indent + "  ", out);
                    }
                }
            }
        }
    }

    private static Object read(Field field, Object target) {
        try {
            field.setAccessible(true);
            return field.get(target);
        } catch (ReflectiveOperationException | RuntimeException e) {
            return null;
        }
    }
}

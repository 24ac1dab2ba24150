// Stand-in portal: stands in for OSGi Declarative Services and the service registry - creates the
// module's @Component classes and the stand-in services, injects @Reference members by type and
// calls @Activate with the properties of the component's configuration PIDs.
package uk.gov.ixsavex.standin.portal;

import aQute.bnd.annotation.metatype.Configurable;
import aQute.bnd.osgi.Analyzer;
import aQute.bnd.osgi.Annotation;
import aQute.bnd.osgi.ClassDataCollector;
import aQute.bnd.osgi.Clazz;
import aQute.bnd.osgi.Descriptors.TypeRef;
import aQute.bnd.osgi.FileResource;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * The DS annotations have CLASS retention, so they are read from the class files with bndlib's
 * {@link Clazz} parser. Every component is activated (they are immediate), each after the
 * services its references need; a mandatory reference with no service fails the start, naming it.
 */
final class Components {

    private static final String DS = "org.osgi.service.component.annotations.";

    private record Reference(String member, boolean method, String type, boolean optional) {
    }

    private static final class Component {
        Class<?> type;
        Annotation annotation;
        List<String> services;
        String activate;
        final List<Reference> references = new ArrayList<>();
        Object instance;
        boolean activating;
    }

    private final ClassLoader loader = Components.class.getClassLoader();

    private final Map<String, List<Object>> services = new LinkedHashMap<>();

    private final List<Component> components = new ArrayList<>();

    void register(String type, Object service) {
        services.computeIfAbsent(type, t -> new ArrayList<>()).add(service);
    }

    @SuppressWarnings("unchecked")
    <T> T get(Class<T> type) {
        List<Object> registered = services.get(type.getName());
        // Gives the first service registered under the name and ignores any service.ranking,
        // whereas the OSGi registry picks the highest-ranked service first and only then the
        // earliest registered.
        return registered == null ? null : (T) registered.get(0);
    }

    /** Reads the components among the classes of a package (and its sub-packages) of a class folder. */
    void scan(Path classes, String packagePath) throws Exception {
        try (Analyzer analyzer = new Analyzer()) {
            for (Path file : classFiles(classes, packagePath)) {
                Component component = read(analyzer, file);
                if (component.annotation != null) {
                    Object[] service = (Object[]) component.annotation.get("service");
                    // Without a service attribute DS registers the directly implemented interfaces.
                    component.services = service == null
                            ? Arrays.stream(component.type.getInterfaces()).map(Class::getName).collect(Collectors.toList())
                            : Arrays.stream(service).map(s -> ((TypeRef) s).getFQN()).collect(Collectors.toList());
                    components.add(component);
                }
            }
        }
    }

    /** Registers, by interface, every class of a package that implements one of the interfaces and is no component. */
    void registerImplementations(Path classes, String packagePath, Class<?>... interfaces) throws Exception {
        for (Path file : classFiles(classes, packagePath)) {
            Class<?> type = Class.forName(className(classes, file), false, loader);
            if (type.isInterface() || Modifier.isAbstract(type.getModifiers())
                    || components.stream().anyMatch(c -> c.type == type)) {
                continue;
            }
            Object instance = null;
            for (Class<?> service : interfaces) {
                if (service.isAssignableFrom(type)) {
                    instance = instance == null ? newInstance(type) : instance;
                    register(service.getName(), instance);
                }
            }
        }
    }

    void activateAll(Properties configuration) throws Exception {
        for (Component component : components) {
            activate(component, configuration);
        }
    }

    private Object service(String type, Properties configuration) throws Exception {
        for (Component component : components) {
            if (component.instance == null && component.services.contains(type)) {
                activate(component, configuration);
            }
        }
        List<Object> registered = services.get(type);
        return registered == null ? null : registered.get(0);
    }

    private void activate(Component component, Properties configuration) throws Exception {
        if (component.instance != null) {
            return;
        }
        if (component.activating) {
            throw new IllegalStateException("Circular references through " + component.type.getName());
        }
        component.activating = true;
        Object instance = newInstance(component.type);
        for (Reference reference : component.references) {
            Object service = service(reference.type(), configuration);
            if (service == null && !reference.optional()) {
                throw new IllegalStateException("Unsatisfied reference " + component.type.getName() + "."
                        + reference.member() + ": no service " + reference.type());
            }
            if (service != null && reference.method()) {
                invoke(method(component.type, reference.member()), instance, service);
            } else if (service != null) {
                Field field = component.type.getDeclaredField(reference.member());
                field.setAccessible(true);
                field.set(instance, service);
            }
        }
        if (component.activate != null) {
            Method activate = method(component.type, component.activate);
            Map<String, Object> properties = properties(component, configuration);
            // A Map parameter gets the properties. Any other interface, ComponentContext and
            // BundleContext included, gets a bnd Configurable proxy over them, and other types get
            // null; DS would pass the real contexts.
            invoke(activate, instance, Arrays.stream(activate.getParameterTypes())
                    .map(p -> p == Map.class ? properties : p.isInterface() ? Configurable.createConfigurable(p, properties) : null)
                    .toArray());
        }
        component.instance = instance;
        for (String service : component.services) {
            register(service, instance);
        }
    }

    /** The component's own properties, then those of each configuration PID from the configuration file. */
    private static Map<String, Object> properties(Component component, Properties configuration) {
        Map<String, Object> properties = new HashMap<>();
        String name = (String) component.annotation.get("name");
        name = name == null ? component.type.getName() : name;
        // Only component.name is added here; DS also sets component.id.
        properties.put("component.name", name);
        Object[] own = (Object[]) component.annotation.get("property");
        for (Object property : own == null ? new Object[0] : own) {
            String text = (String) property;
            // Each "name:Type=value" entry is kept as a String and a later entry of the same name
            // replaces an earlier one, whereas DS converts to the type and gathers repeated names
            // into an array.
            properties.put(text.substring(0, text.indexOf('=')).replaceFirst(":.*", ""), text.substring(text.indexOf('=') + 1));
        }
        Object[] pids = (Object[]) component.annotation.get("configurationPid");
        for (Object pid : pids == null ? new Object[] {name} : pids) {
            String prefix = ("$".equals(pid) ? name : pid) + ".";
            for (String key : configuration.stringPropertyNames()) {
                // A configuration key with a further dot after the PID prefix is skipped, although
                // Configuration Admin allows dotted property names.
                if (key.startsWith(prefix) && key.indexOf('.', prefix.length()) < 0) {
                    properties.put(key.substring(prefix.length()), configuration.getProperty(key));
                }
            }
        }
        return properties;
    }

    private Component read(Analyzer analyzer, Path file) throws Exception {
        Component component = new Component();
        new Clazz(analyzer, file.toString(), new FileResource(file.toFile())).parseClassFileWithCollector(new ClassDataCollector() {
            private String member;
            private String memberType;
            private boolean method;

            @Override
            public void classBegin(int access, TypeRef name) {
                try {
                    component.type = Class.forName(name.getFQN(), false, loader);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
            }

            @Override
            public void field(Clazz.FieldDef field) {
                member = field.getName();
                memberType = field.getType().getFQN();
                method = false;
            }

            @Override
            public void method(Clazz.MethodDef def) {
                member = def.getName();
                memberType = def.getPrototype().length == 1 ? def.getPrototype()[0].getFQN() : null;
                method = true;
            }

            @Override
            public void memberEnd() {
                member = null;
            }

            @Override
            public void annotation(Annotation annotation) {
                String name = annotation.getName().getFQN();
                if (member == null && name.equals(DS + "Component")) {
                    component.annotation = annotation;
                } else if (member != null && name.equals(DS + "Reference")) {
                    Object service = annotation.get("service");
                    Object cardinality = annotation.get("cardinality");
                    // Every cardinality except OPTIONAL is treated as mandatory and binds one
                    // service, so MULTIPLE or AT_LEAST_ONE get a single service instead of all of
                    // them; the policy is not read.
                    component.references.add(new Reference(member, method,
                            service == null ? memberType : ((TypeRef) service).getFQN(), "OPTIONAL".equals(String.valueOf(cardinality))));
                } else if (member != null && method && name.equals(DS + "Activate")) {
                    component.activate = member;
                }
            }
        });
        return component;
    }

    private static List<Path> classFiles(Path classes, String packagePath) throws Exception {
        Path dir = classes.resolve(packagePath);
        if (!Files.isDirectory(dir)) {
            return List.of();
        }
        try (Stream<Path> files = Files.walk(dir)) {
            return files.filter(f -> f.toString().endsWith(".class")).sorted().collect(Collectors.toList());
        }
    }

    private static String className(Path classes, Path file) {
        String name = classes.relativize(file).toString();
        return name.substring(0, name.length() - ".class".length()).replace(file.getFileSystem().getSeparator(), ".");
    }

    private static Method method(Class<?> type, String name) {
        for (Class<?> c = type; c != null; c = c.getSuperclass()) {
            for (Method method : c.getDeclaredMethods()) {
                if (method.getName().equals(name)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        throw new IllegalStateException("No method " + name + " in " + type.getName());
    }

    private static Object newInstance(Class<?> type) throws Exception {
        Constructor<?> constructor = type.getDeclaredConstructor();
        constructor.setAccessible(true);
        try {
            return constructor.newInstance();
        } catch (InvocationTargetException e) {
            throw new IllegalStateException("Creating " + type.getName() + " failed", e.getCause());
        }
    }

    private static void invoke(Method method, Object target, Object... args) throws Exception {
        try {
            method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw new IllegalStateException(method.getDeclaringClass().getName() + "." + method.getName() + " failed",
                    e.getCause());
        }
    }
}

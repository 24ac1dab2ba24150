// Stand-in portal: the portal's implementations of portal-kernel interfaces (Portal, Language,
// User, DLAppService, FileEntry ...) are replaced by java.lang.reflect.Proxy objects that answer
// only the members the stand-in provides.
package uk.gov.ixsavex.standin.portal;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Builds the stand-in portal's proxies. A member the stand-in does not provide throws an
 * UnsupportedOperationException naming it, so a gap shows where it is hit.
 */
final class Proxies {

    /** Answers one call of a proxied member. */
    interface Answer {
        Object answer(Method method, Object[] args) throws Throwable;
    }

    private Proxies() {
    }

    static <T> T of(Class<T> type, Answer answer) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[] {type}, (proxy, method, args) -> {
            Object[] arguments = args == null ? new Object[0] : args;
            // Object's own members, so proxies can sit in maps and be printed.
            if (method.getDeclaringClass() == Object.class) {
                switch (method.getName()) {
                    case "equals":
                        return proxy == arguments[0];
                    case "hashCode":
                        return System.identityHashCode(proxy);
                    default:
                        return type.getSimpleName() + " (stand-in)";
                }
            }
            return answer.answer(method, arguments);
        }));
    }

    static UnsupportedOperationException unsupported(Method method) {
        return new UnsupportedOperationException("The stand-in portal does not provide "
                + method.getDeclaringClass().getSimpleName() + "." + method.getName());
    }

    /** Passes a call on to a real object that has the member, rethrowing what it throws. */
    static Object delegate(Object target, Method method, Object[] args) throws Throwable {
        if (!method.getDeclaringClass().isInstance(target)) {
            throw unsupported(method);
        }
        try {
            return method.invoke(target, args);
        } catch (InvocationTargetException e) {
            throw e.getCause();
        }
    }
}

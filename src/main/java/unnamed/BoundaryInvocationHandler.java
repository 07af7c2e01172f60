/*
 * Hands the WebView APK's reflective calls to a boundary object.
 */
package unnamed;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;

import org.chromium.support_lib_boundary.util.BoundaryInterfaceReflectionUtil;

public final class BoundaryInvocationHandler implements InvocationHandler {
    private final InvocationHandler delegate;

    public BoundaryInvocationHandler(Object target) {
        // The support library builds this handler once from target, and every later call reuses
        // it.
        this.delegate = BoundaryInterfaceReflectionUtil.createInvocationHandlerFor(target);
    }

    @Override
    public final Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        // The proxy, method and arguments pass through unchanged. Whatever the inner handler
        // returns or throws reaches the caller as is.
        return delegate.invoke(proxy, method, args);
    }
}

/*
 * Turns on content-provider installation in each sandbox's test environment before every test, so
 * the providers declared in the merged manifest exist when the app starts.
 */
package com.ws.areon;

import java.lang.reflect.Method;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.AndroidSandbox;
import org.robolectric.internal.bytecode.Sandbox;

/**
 * Robolectric runner that also creates the manifest's content providers (Picasso's, androidx.startup's),
 * which Robolectric 4.18.1 leaves out.
 */
public class AppTestRunner extends RobolectricTestRunner {

    public AppTestRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected void beforeTest(Sandbox sandbox, FrameworkMethod method, Method bootstrappedMethod) throws Throwable {
        Object environment = ((AndroidSandbox) sandbox).getTestEnvironment();
        // The setter is found by reflection on the environment's runtime class because the
        // environment is held only as an Object. It runs before super.beforeTest, so the flag is
        // set before the base runner prepares the test.
        environment.getClass().getMethod("setInstallContentProviders", boolean.class).invoke(environment, true);
        super.beforeTest(sandbox, method, bootstrappedMethod);
    }
}

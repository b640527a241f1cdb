package com.dalviro;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs each test in its own sandbox, as a phone runs each launch in a new process: the app's singletons
 * and static fields start afresh. The backend stand-in stays outside the sandboxes, one for the JVM, and
 * so does the Apache HTTP client, which android-all holds a few classes of too.
 */
public class FreshProcessRunner extends RobolectricTestRunner {

    private static final Map<FrameworkMethod, Integer> processes = new HashMap<>();

    public FreshProcessRunner(Class<?> testClass) throws InitializationError {
        super(testClass);
    }

    @Override
    protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
        Integer process = processes.get(method);
        if (process == null) {
            process = processes.size() + 1;
            processes.put(method, process);
        }
        return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
                .doNotAcquirePackage("com.dalviro.stub")
                .doNotAcquirePackage("org.apache.http")
                .doNotAcquireClass("com.dalviro.Process" + process)
                .build();
    }
}

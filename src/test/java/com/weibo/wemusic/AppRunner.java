package com.weibo.wemusic;

import org.junit.Test;
import org.junit.runner.Description;
import org.junit.runner.Runner;
import org.junit.runner.manipulation.Filter;
import org.junit.runner.manipulation.Filterable;
import org.junit.runner.manipulation.NoTestsRemainException;
import org.junit.runner.notification.Failure;
import org.junit.runner.notification.RunNotifier;
import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.junit.runners.model.TestClass;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

/**
 * Runs each test in a Robolectric sandbox of its own, so that every test starts the app in a new
 * process, as a phone does: the app's statics (ApiUrls, PreferenceUtil, its singletons) start
 * afresh. Robolectric alone keeps one sandbox, and so one set of statics, for all tests.
 */
public class AppRunner extends Runner implements Filterable {
	private final Class<?> testClass;
	private final List<FrameworkMethod> methods;

	public AppRunner(Class<?> testClass) {
		this.testClass = testClass;
		this.methods = new ArrayList<FrameworkMethod>(new TestClass(testClass).getAnnotatedMethods(Test.class));
	}

	@Override
	public Description getDescription() {
		Description suite = Description.createSuiteDescription(testClass);
		for (FrameworkMethod method : methods) {
			suite.addChild(describe(method));
		}
		return suite;
	}

	@Override
	public void run(RunNotifier notifier) {
		for (FrameworkMethod method : methods) {
			try {
				OneProcess process = new OneProcess(testClass);
				process.filter(Filter.matchMethodDescription(describe(method)));
				process.run(notifier);
			} catch (Exception e) {
				notifier.fireTestFailure(new Failure(describe(method), e));
			}
		}
	}

	@Override
	public void filter(Filter filter) throws NoTestsRemainException {
		methods.removeIf(method -> !filter.shouldRun(describe(method)));
		if (methods.isEmpty()) {
			throw new NoTestsRemainException();
		}
	}

	private Description describe(FrameworkMethod method) {
		return Description.createTestDescription(testClass, method.getName());
	}

	/** A runner with an injector, and so a sandbox, of its own. */
	static final class OneProcess extends RobolectricTestRunner {
		OneProcess(Class<?> testClass) throws InitializationError {
			super(testClass, defaultInjector().build());
		}
	}
}

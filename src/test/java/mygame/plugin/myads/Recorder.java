package mygame.plugin.myads;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** A game's callback, as an engine hands it in: a Proxy that records each call with its arguments. */
public final class Recorder implements InvocationHandler {
    /**
     * Synchronized lists: SDK threads add calls while the test thread reads them.
     */
    public final List<String> calls = Collections.synchronizedList(new ArrayList<>());
    /** The thread of each call in calls. */
    public final List<Thread> threads = Collections.synchronizedList(new ArrayList<>());

    /** Waits up to two seconds for a call that comes from another thread. */
    public void waitFor(String call) throws InterruptedException {
        // At most 200 polls of 10 ms. On timeout it returns silently and the next assertion
        // reports the missing call.
        for (int i = 0; i < 200 && !calls.contains(call); i++) {
            Thread.sleep(10);
        }
    }

    public <T> T as(Class<T> type) {
        return type.cast(Proxy.newProxyInstance(type.getClassLoader(), new Class<?>[]{type}, this));
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) {
        threads.add(Thread.currentThread());
        // Same text as Arrays.toString, e.g. "onBannerLoadFail[No ads id]"; a bare name when there
        // are no arguments.
        calls.add(args == null ? method.getName() : method.getName() + Arrays.toString(args));
        return null;
    }
}

// Stand-in for the call kit (an app fork of the Easemob call kit): not the real SDK (its Agora media engine cannot run here).
package com.hyphenate.easecallkit.livedatas;

import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.Observer;

import java.util.HashMap;
import java.util.Map;

/** Keyed event channels; an observer gets only the values set after it subscribed. */
public class EaseLiveDataBus {
    private static final EaseLiveDataBus INSTANCE = new EaseLiveDataBus();

    private final Map<String, EventLiveData<?>> channels = new HashMap<>();

    public static EaseLiveDataBus get() {
        return INSTANCE;
    }

    @SuppressWarnings("unchecked")
    public synchronized <T> MutableLiveData<T> with(String key, Class<T> type) {
        EventLiveData<?> data = channels.get(key);
        if (data == null) {
            data = new EventLiveData<T>();
            channels.put(key, data);
        }
        return (MutableLiveData<T>) data;
    }

    public synchronized void clear() {
        channels.clear();
    }

    private static class EventLiveData<T> extends MutableLiveData<T> {
        private int version;

        @Override
        public void setValue(T value) {
            version++;
            super.setValue(value);
        }

        @Override
        public void observe(LifecycleOwner owner, final Observer<? super T> observer) {
            final int subscribedAt = version;
            super.observe(owner, value -> {
                if (version > subscribedAt) {
                    observer.onChanged(value);
                }
            });
        }
    }
}

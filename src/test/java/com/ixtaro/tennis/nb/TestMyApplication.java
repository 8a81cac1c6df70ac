package com.ixtaro.tennis.nb;

import com.bumptech.glide.request.target.ViewTarget;

import java.lang.reflect.Field;

/**
 * The app's own MyApplication for the tests. A device starts it once a process; Robolectric starts
 * it again for each test in one JVM, where Glide's once-only tag id is already set.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        try {
            for (String name : new String[]{"tagId", "isTagUsedAtLeastOnce"}) {
                Field field = ViewTarget.class.getDeclaredField(name);
                field.setAccessible(true);
                field.set(null, name.equals("tagId") ? null : false);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        super.onCreate();
    }
}

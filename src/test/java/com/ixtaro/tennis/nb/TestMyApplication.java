package com.ixtaro.tennis.nb;

import com.bumptech.glide.request.target.ViewTarget;
import com.ixtaro.tennis.nb.fragment.FriendsFragment;
import com.ixtaro.tennis.nb.fragment.MyFragmet;
import com.ixtaro.tennis.nb.fragment.TennisCourtFragment;

import java.lang.reflect.Field;

/**
 * The app's own MyApplication for the tests. A device starts it in a new process; Robolectric
 * starts it again for each test in one JVM, where static state of the last test is still set:
 * Glide's once-only tag id and the tab fragments' single instances.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        reset(ViewTarget.class, "tagId", null);
        reset(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        reset(FriendsFragment.class, "friendsFragment", null);
        reset(MyFragmet.class, "myFragmet", null);
        reset(TennisCourtFragment.class, "tennisCourtFragment", null);
        super.onCreate();
    }

    private static void reset(Class<?> owner, String name, Object value) {
        try {
            Field field = owner.getDeclaredField(name);
            field.setAccessible(true);
            field.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}

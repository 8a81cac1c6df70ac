/*
 * Checks SwipeRecyclerView's load behaviour through its listener: each test counts onRefresh and
 * onLoadMore calls on a view laid out in an activity under Robolectric, scrolls the list to its
 * end, and compares the counts. setUp must finish first. The layout manager, the 30-row adapter,
 * the listener and the 300 by 400 pixel content view are all in place before the main looper is
 * idled, so the first layout has happened when a test starts.
 */
package com.ixtaro.tennis.nb.view;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

// A plain Application: the view needs none of the app's start-up.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class SwipeRecyclerViewTest {
    private SwipeRecyclerView view;
    private int refreshes;
    private int loads;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        view = new SwipeRecyclerView(activity, null);
        view.getRecyclerView().setLayoutManager(new LinearLayoutManager(activity));
        view.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                View row = new View(parent.getContext());
                // Rows are 100 px tall, so 30 rows make 3000 px against 400 px on screen; the list
                // can really scroll, and its end starts far off-screen.
                row.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 100));
                return new RecyclerView.ViewHolder(row) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            }

            @Override
            public int getItemCount() {
                return 30;
            }
        });
        view.setOnLoadListener(new SwipeRecyclerView.OnLoadListener() {
            @Override
            public void onRefresh() {
                refreshes++;
            }

            @Override
            public void onLoadMore() {
                loads++;
            }
        });
        activity.setContentView(view, new ViewGroup.LayoutParams(300, 400));
        // Running the queued work lays the list out, so it has rows before the tests scroll it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void scrollUpAndToEnd() {
        // Stepping back 500 px first means a repeated call still moves the list and reaches its
        // end again, rather than scrolling by zero while already at the bottom.
        view.getRecyclerView().scrollBy(0, -500);
        // 100000 px is far more than the 3000 px of content, so the scroll stops at the last row.
        view.getRecyclerView().scrollBy(0, 100000);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void loadsMoreOnceAtTheEndUntilNoMore() {
        view.setRefreshing(true);
        // setRefreshing(true) calls onRefresh at once, before any looper idle.
        assertEquals(1, refreshes);
        scrollUpAndToEnd();
        assertEquals("no load-more while refreshing", 0, loads);

        view.complete();
        scrollUpAndToEnd();
        // The second trip to the end comes while the first load-more has not been stopped, so the
        // count must stay at 1.
        scrollUpAndToEnd();
        assertEquals(1, loads);

        view.stopLoadingMore();
        view.onNoMore("");
        scrollUpAndToEnd();
        assertEquals(1, loads);
    }

    @Test
    public void noLoadMoreWhenDisabled() {
        view.setLoadMoreEnable(false);
        scrollUpAndToEnd();
        assertEquals(0, loads);
        // The adapter the RecyclerView holds still reports exactly the 30 rows.
        assertEquals(30, view.getRecyclerView().getAdapter().getItemCount());
    }
}

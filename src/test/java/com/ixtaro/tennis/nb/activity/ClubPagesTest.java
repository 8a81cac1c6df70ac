/*
 * Walks the club screens from MainActivity's tabs, the way a user reaches them, against seeded
 * Store data. It checks texts, row counts and the clubs and clubmembers rows left behind. Users
 * are tied to clubs with relate: role 0 only follows, 2 joins and 1 leads a temporary club. Lists
 * that fill in the background are waited on: loaded waits for a club page's fields, listed for an
 * exact number of row views found by withId, and the photo test for paging. tap and shows find
 * rows and texts by what they display, not by position.
 */
package com.ixtaro.tennis.nb.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.ixtaro.tennis.nb.AppTest;
import com.ixtaro.tennis.nb.R;
import com.ixtaro.tennis.nb.cellview.ClubTeamInfoMatchView;
import com.ixtaro.tennis.nb.cellview.ClubTeamInfoPersonView;
import com.ixtaro.tennis.nb.cellview.ContestItemView;
import com.ixtaro.tennis.nb.cellview.ContestSeriesView;
import com.ixtaro.tennis.nb.cellview.ContestYueZhanView;
import com.ixtaro.tennis.nb.view.SwipeRecyclerView;
import com.ixtaro.tennis.nb.view.TitleBarView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import apiserver.AccountApi;
import apiserver.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** From the app's start: my clubs, finding clubs, a club's page and lists, teams, contests, temporary clubs. */
public class ClubPagesTest extends AppTest {

    /** 好友 tab → 俱乐部. */
    private static MyAllClubActivity allClubs(MainActivity main) {
        click(main, R.id.friendsTabTV);
        click(main, R.id.clubTV);
        return started(main, MyAllClubActivity.class);
    }

    /** 我的 tab → 我的俱乐部, then the named club's page. */
    private static ClubDetailActivity3 myClub(MainActivity main, String name) throws InterruptedException {
        click(main, R.id.myTabTV);
        click(main, R.id.myClubLayout);
        MyJoinedClubActivity joined = started(main, MyJoinedClubActivity.class);
        tap(joined.findViewById(R.id.myJoinClubListView), name);
        // The club page fills in the background, so it is returned only once loaded.
        return loaded(started(joined, ClubDetailActivity3.class));
    }

    /**
     * club_info4 stays empty until the club's data arrives, so a non-empty text marks the page as
     * loaded.
     */
    private static ClubDetailActivity3 loaded(ClubDetailActivity3 club) throws InterruptedException {
        await(() -> text(club, R.id.club_info4).length() > 0);
        return club;
    }

    /** Taps the row showing the club's name, as a finger would. */
    private static void tap(ListView list, String name) {
        // Walks every adapter position. Rows without a club name, such as headers, are skipped.
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = row(list, i);
            if (row.findViewById(R.id.clubNameTV) != null && name.equals(text(row, R.id.clubNameTV))) {
                // performItemClick goes through the list's item listener with row, position and
                // id, as a real tap does. idle then lets the screen react.
                list.performItemClick(row, i, list.getItemIdAtPosition(i));
                idle();
                return;
            }
        }
        // No row shows that name, so the test fails here instead of on a later, less clear step.
        throw new AssertionError("no row " + name);
    }

    /**
     * Collects views with the id depth-first. It stops at a match and does not look inside it, so
     * a view nested in another with the same id is not counted.
     */
    private static List<View> withId(View root, int id) {
        List<View> found = new ArrayList<>();
        if (root.getId() == id) {
            found.add(root);
        } else if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                found.addAll(withId(((ViewGroup) root).getChildAt(i), id));
            }
        }
        return found;
    }

    /** Opens a list screen of the club page and waits for `count` rows (views with the row's id). */
    private static List<View> listed(Activity from, int link, Class<? extends Activity> screen, int id, int count) throws InterruptedException {
        click(from, link);
        Activity list = started(from, screen);
        later();
        // The count must be exact, so extra rows keep it waiting as surely as missing ones.
        await(() -> withId(list.getWindow().getDecorView(), id).size() == count);
        return withId(list.getWindow().getDecorView(), id);
    }

    @Test
    public void createTemporaryClubAndSeeItUnderMyClubs() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000039");
        relate(101, me, 2);
        // Club 101 is joined and 102 only followed.
        relate(102, me, 0);
        MainActivity main = startMain();
        click(main, R.id.myTabTV);
        click(main, R.id.myClubLayout);
        ActivityController<MyJoinedClubActivity> joined =
                Robolectric.buildActivity(MyJoinedClubActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        ListView teams = joined.get().findViewById(R.id.myJoinClubListView);
        assertEquals(1, rows(teams)); // the club I only follow is not listed
        // On this screen the title bar action opens the create dialog read next.
        saveInTitleBar(joined.get());
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.createBtn).performClick(); // no name: nothing is sent
        idle();
        // A tap with no name leaves the dialog open.
        assertTrue(dialog.isShowing());
        ((EditText) dialog.findViewById(R.id.tempClubNameET)).setText("周末临时队");
        dialog.findViewById(R.id.createBtn).performClick();
        idle();
        assertFalse(dialog.isShowing());
        TempClubActivity temp = started(joined.get(), TempClubActivity.class);
        // The creator leads the new club, so its button offers deleting it instead of quitting.
        assertEquals("删除临时战队", text(temp, R.id.deleteOrQuitTempClubBtn));
        assertEquals(me.getString("nickname"), text(temp.findViewById(R.id.memberLeaderItemView), R.id.memberNameTV));

        // Pausing and then restarting reloads the list, which now has the new club after 101.
        joined.pause().stop();
        joined.restart().start().resume();
        idle();
        assertEquals(2, rows(teams));
        assertEquals("周末临时队", text(row(teams, 2), R.id.clubNameTV));
        ListView all = allClubs(main).findViewById(R.id.myClubListView);
        // The all-clubs list also shows the followed 102, so three rows, with the new club last
        // and marked [临时].
        assertEquals(3, rows(all));
        assertEquals("[临时] 周末临时队", text(row(all, 3), R.id.clubNameTV));
    }

    @Test
    public void findClubsByNameAndSeeRecommended() throws Exception {
        Store.loadSeed();
        login("13800000040");
        MyAllClubActivity all = allClubs(startMain());
        // A user with no clubs gets this toast on opening the all-clubs list.
        assertEquals("您还没有关注或加入的俱乐部哦", toast());
        saveInTitleBar(all);
        AddClubActivity add = started(all, AddClubActivity.class);
        // The seed has three recommended clubs.
        assertEquals(3, rows(add.findViewById(R.id.recommendClubListView)));

        ((EditText) add.findViewById(R.id.clubSearchET)).onEditorAction(EditorInfo.IME_ACTION_SEARCH); // no name
        idle();
        // An empty search is answered with the not-found toast.
        assertEquals("未找到符合条件的俱乐部", toast());
        type(add, R.id.clubSearchET, "网球");
        // The search icon runs the same search as the keyboard action.
        click(add, R.id.toSearchLayout);
        ListView found = add.findViewById(R.id.searchClubListView);
        assertTrue(found.isShown());
        assertEquals(3, rows(found));
        tap(found, "星空网球会");
        ClubDetailActivity3 club = loaded(started(add, ClubDetailActivity3.class));
        // Here club_info4 holds the club's court address.
        assertEquals("体育中心3号场", text(club, R.id.club_info4));
    }

    @Test
    public void followJoinAndQuitClubFromItsPage() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000041");
        MainActivity main = startMain();
        MyAllClubActivity all = allClubs(main);
        saveInTitleBar(all);
        AddClubActivity add = started(all, AddClubActivity.class);
        tap(add.findViewById(R.id.recommendClubListView), "星空网球会");
        ClubDetailActivity3 club = loaded(started(add, ClubDetailActivity3.class));
        ViewGroup people = club.findViewById(R.id.pensonViews);
        // clubAddressTV shows the follower count. The seed gives one follower and one person view.
        assertEquals("粉丝：1", text(club, R.id.clubAddressTV));
        assertEquals(1, people.getChildCount());

        click(club, R.id.foucsClubBtn);
        // Following completes in the background. The button's new label marks it done.
        await(() -> text(club, R.id.foucsClubBtn).equals("取消关注"));
        assertEquals("粉丝：2", text(club, R.id.clubAddressTV));
        // Following stores a clubmembers row with role 0.
        assertEquals(0, Store.find("clubmembers", "userid", me.getString("logonname")).getIntValue("type"));
        // The followed club now heads the all-clubs list.
        assertEquals("星空网球会", text(row(allClubs(main).findViewById(R.id.myClubListView), 1), R.id.clubNameTV));

        click(club, R.id.joinClubBtn);
        await(() -> text(club, R.id.joinClubBtn).equals("退出"));
        // Joining is an application awaiting approval. Meanwhile the follow button is hidden and
        // the user is added to the person views.
        assertEquals("申请成功，等待审核", toast());
        assertEquals(View.GONE, club.findViewById(R.id.foucsClubBtn).getVisibility());
        assertEquals(2, people.getChildCount());

        // Clears earlier toasts so the count below covers only the quit.
        ShadowToast.reset();
        click(club, R.id.joinClubBtn);
        await(() -> text(club, R.id.joinClubBtn).equals("加入"));
        assertEquals(0, ShadowToast.shownToastCount()); // quitting is not an application
        assertEquals("关注", text(club, R.id.foucsClubBtn));
        assertEquals(1, people.getChildCount());
        // Quitting deletes the membership row, not just its role.
        assertNull(Store.find("clubmembers", "userid", me.getString("logonname")));
    }

    @Test
    public void clubActivitiesCoursesMembersPhotosAndTeams() throws Exception {
        Store.loadSeed();
        // Joined to club 101, so it shows under 我的俱乐部.
        relate(101, login("13800000042"), 2);
        ClubDetailActivity3 club = myClub(startMain(), "晨光网球俱乐部");
        // From the seed: five person views and two activities on the page.
        assertEquals(5, ((ViewGroup) club.findViewById(R.id.pensonViews)).getChildCount());
        assertEquals(2, ((ListView) club.findViewById(R.id.actListView)).getAdapter().getCount());

        click(club, R.id.actMore);
        ListView activities = started(club, ClubActiveListActivity.class).findViewById(R.id.clubActiveListView);
        assertEquals(2, rows(activities));
        assertEquals("周末球友会", text(row(activities, 1), R.id.activeNameTV));
        assertEquals("不限", text(row(activities, 2), R.id.activeLimitTV));
        click(club, R.id.ll_peixun);
        ListView courses = started(club, ClubCourseListActivity.class).findViewById(R.id.clubCourseListView);
        assertEquals(2, rows(courses));
        assertEquals("进阶班：发球与截击", text(row(courses, 2), R.id.courseNameTV));

        // The member list fills in the background, so listed waits for its five name views. The
        // first is 晨光老王.
        assertEquals("晨光老王", ((TextView) listed(club, R.id.personMore, ClubPersonListActivity.class, R.id.item_nameA, 5).get(0)).getText());
        listed(club, R.id.ll_tupian, ClubPhotoListActivity.class, R.id.image, 3);
        // Two teams, the second with two members.
        assertEquals("团队成员:2人", ((TextView) listed(club, R.id.ll_item, ClubTeamListActivity.class, R.id.teamCountTV, 2).get(1)).getText());
    }

    @Test
    public void teamMembersAndMatches() throws Exception {
        Store.loadSeed();
        relate(101, login("13800000043"), 2);
        JSONObject entry = new JSONObject(); // team 621's sign-up, as enterClubContest stores it
        entry.put("matchid", 760);
        entry.put("isteam", 1);
        entry.put("teamid", 621);
        Store.insert("entries", entry);
        ClubDetailActivity3 club = myClub(startMain(), "晨光网球俱乐部");
        // The row's context is the team list screen, so that screen is the one expected to start
        // ClubTeamInfoActivity.
        View first = listed(club, R.id.ll_item, ClubTeamListActivity.class, R.id.item_layout, 2).get(0);
        first.performClick();
        ClubTeamInfoActivity team = started((Activity) first.getContext(), ClubTeamInfoActivity.class);
        later();
        // Waits for one match view, from the entry inserted above, and two member views.
        await(() -> views(team.getWindow().getDecorView(), ClubTeamInfoMatchView.class).size() == 1
                && views(team.getWindow().getDecorView(), ClubTeamInfoPersonView.class).size() == 2);
        assertEquals("成员:2人", text(team, R.id.item_count));
        assertEquals("所属俱乐部:晨光网球俱乐部", text(team, R.id.item_count2));
        assertEquals("晨光老王", text(team, R.id.item_nameA));
        assertEquals("小李飞拍", text(views(team.getWindow().getDecorView(), ClubTeamInfoPersonView.class).get(1), R.id.item_nameA));
        // The second tab shows the team's matches.
        click(team, R.id.item_tab2);
        ClubTeamInfoMatchView match = views(team.getWindow().getDecorView(), ClubTeamInfoMatchView.class).get(0);
        assertEquals("星空团体邀请赛", text(match, R.id.courseNameTV));
        assertEquals("2030-09-06 至 2030-09-07", text(match, R.id.item_TimeTV));
    }

    @Test
    public void clubContestTabsWithAFreeMatchAndASeries() throws Exception {
        Store.loadSeed();
        JSONObject me = login("13800000044");
        relate(101, me, 2);
        // Adds the free match, which shows as the single ContestYueZhanView.
        ClubTest.freeMatch(me);
        ClubDetailActivity3 club = myClub(startMain(), "晨光网球俱乐部");
        click(club, R.id.ll_contest);
        ClubContest2Activity contests = started(club, ClubContest2Activity.class);
        later();
        View root = contests.getWindow().getDecorView();
        // Two contests, one free match and two series, each with its own view type.
        await(() -> views(root, ContestItemView.class).size() == 2 && views(root, ContestYueZhanView.class).size() == 1
                && views(root, ContestSeriesView.class).size() == 2);
        assertEquals("晨光杯团体赛", text(views(root, ContestItemView.class).get(1), R.id.contestTitleTV));
        click(contests, R.id.item_tab3);
        // The third tab is page 2 of the zero-based pager.
        assertEquals(2, ((android.support.v4.view.ViewPager) contests.findViewById(R.id.viewpager)).getCurrentItem());
        ((TitleBarView) contests.findViewById(R.id.titleBar)).getRightIV().performClick(); // a member may publish
        // The publish screen gets the club id as a string.
        assertEquals("101", shadowOf(contests).getNextStartedActivity().getStringExtra("clubid"));

        views(root, ContestYueZhanView.class).get(0).findViewById(R.id.item_layout).performClick();
        ClubInternalContestActivity free = started(contests, ClubInternalContestActivity.class);
        await(() -> text(free, R.id.item_name).length() > 0);
        // This free match starts and ends on the same day.
        assertEquals("2030-03-02 至 2030-03-02", text(free, R.id.item_time));
        assertEquals(me.getString("nickname"), text(free, R.id.item_nameA));
        assertEquals("单打为主，自带用球", text(free, R.id.item_content));
        // The second series opens a web page with its title and url. The test checks the intent
        // without starting it.
        views(root, ContestSeriesView.class).get(1).performClick();
        Intent page = shadowOf(contests).getNextStartedActivity();
        assertEquals(ClubSeriesContestActivity2.class.getName(), page.getComponent().getClassName());
        assertEquals("晨光青少年系列赛", page.getStringExtra("title"));
        assertEquals("http://api.example/files/series_612.html", page.getStringExtra("url"));
    }

    @Test
    public void memberQuitsAndLeaderDeletesTemporaryClub() throws Exception {
        // The leader is created directly and is switched to later with loginAs.
        JSONObject leader = AccountApi.createUser("13800000047", "x");
        JSONObject me = login("13800000046");
        JSONObject temp = new JSONObject();
        temp.put("name", "周末临时队");
        // istemp 1 marks the club as temporary, and tapping it opens TempClubActivity.
        temp.put("istemp", 1);
        temp.put("createtime", "2026-12-01 10:00:00");
        // The id comes from the row that insert returns.
        int id = Store.insert("clubs", temp).getIntValue("id");
        // One leader (role 1) and two members (role 2).
        relate(id, leader, 1);
        relate(id, me, 2);
        relate(id, AccountApi.createUser("13800000048", "x"), 2);
        MainActivity main = startMain();
        click(main, R.id.myTabTV);
        click(main, R.id.myClubLayout);
        ActivityController<MyJoinedClubActivity> joined =
                Robolectric.buildActivity(MyJoinedClubActivity.class, shadowOf(main).getNextStartedActivity()).setup();
        tap(joined.get().findViewById(R.id.myJoinClubListView), "周末临时队");
        TempClubActivity quit = started(joined.get(), TempClubActivity.class);
        assertEquals("成员列表（2）", text(quit, R.id.memberNumTV));
        // Only the leader may invite.
        assertEquals(View.GONE, quit.findViewById(R.id.inviteFriendTV).getVisibility());
        // For a member, the same button quits.
        click(quit, R.id.deleteOrQuitTempClubBtn);
        assertEquals("操作成功", toast());
        assertTrue(quit.isFinishing());
        joined.pause().stop();
        joined.restart().start().resume();
        idle();
        // My only club is gone after leaving.
        assertEquals(0, rows(joined.get().findViewById(R.id.myJoinClubListView)));

        loginAs(leader);
        MyAllClubActivity all = allClubs(main);
        // The leader finds the club in the all-clubs list under its [临时] label.
        tap(all.findViewById(R.id.myClubListView), "[临时] 周末临时队");
        TempClubActivity delete = started(all, TempClubActivity.class);
        assertEquals("成员列表（1）", text(delete, R.id.memberNumTV));
        assertEquals("删除临时战队", text(delete, R.id.deleteOrQuitTempClubBtn));
        click(delete, R.id.deleteOrQuitTempClubBtn);
        assertEquals("操作成功", toast());
        assertTrue(delete.isFinishing());
        // Deleting removes the club and all its membership rows.
        assertNull(Store.byId("clubs", id));
        assertTrue(Store.where("clubmembers", "clubid", id).isEmpty());
    }

    /** A swipe list asks for the next page while pages come back full (BaseActivity.loadMoreType). */
    @Test
    public void clubPhotosComePageByPageUntilAShortPage() throws Exception {
        login("13800000043");
        JSONObject club = new JSONObject();
        club.put("name", "相册俱乐部");
        Store.insert("clubs", club);
        // Sixteen photos. With at least 15 on the first load and no end marker yet, a second page
        // must be asked for, and it comes back short.
        for (int i = 0; i < 16; i++) {
            JSONObject photo = new JSONObject();
            photo.put("clubid", club.getIntValue("id"));
            photo.put("imagePath", "http://api.example/files/photo" + i + ".png");
            Store.insert("clubphotos", photo);
        }
        // The screen takes the club id as a string extra.
        Intent intent = new Intent(app, ClubPhotoListActivity.class).putExtra("clubid", club.getString("id"));
        ClubPhotoListActivity photos = Robolectric.buildActivity(ClubPhotoListActivity.class, intent).setup().get();
        RecyclerView grid = ((SwipeRecyclerView) photos.findViewById(R.id.swipeRecyclerView)).getRecyclerView();
        later();
        await(() -> grid.getAdapter().getItemCount() >= 15);
        assertFalse(shows(photos, "没有更多了"));

        // Scrolling far past the end asks for the next page.
        grid.scrollBy(0, 100000);
        later();
        // The no-more marker appears once a page comes back short.
        await(() -> shows(photos, "没有更多了"));
        int all = grid.getAdapter().getItemCount();
        assertTrue(all >= 16);
        // Scrolling away and back after the short page must not load again, so the count stays the
        // same.
        grid.scrollBy(0, -100000);
        grid.scrollBy(0, 100000);
        later();
        assertEquals(all, grid.getAdapter().getItemCount());
    }

    /**
     * Searches every TextView in the window, counting only those shown, for an exact text.
     * contentEquals compares with the CharSequence as it is.
     */
    private static boolean shows(Activity activity, String text) {
        for (TextView view : views(activity.getWindow().getDecorView(), TextView.class)) {
            if (view.isShown() && text.contentEquals(view.getText())) {
                return true;
            }
        }
        return false;
    }
}

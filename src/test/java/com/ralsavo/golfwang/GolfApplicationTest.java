package com.ralsavo.golfwang;

import android.app.Activity;
import android.content.Intent;

import com.ralsavo.golfwang.datasource.preferences.UserSource;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.services.MusicService;
import com.ralsavo.golfwang.utils.Advertising;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GolfApplicationTest {

    @Test
    public void startLoadsTheSavedUserAndStartsTheMusicService() {
        GolfApplication app = (GolfApplication) RuntimeEnvironment.getApplication();
        Intent started = shadowOf(app).getNextStartedService();
        assertEquals(MusicService.class.getName(), started.getComponent().getClassName());

        UserSource.saveUser(app, new User().setJwtToken("saved-jwt").setJwtRefresh("saved-refresh"));
        app.onCreate();

        User user = GolfApplication.getInstance().getUser();
        assertEquals("saved-jwt", user.getJwtToken());
        // Set through one name, read through the other.
        GolfApplication.getInstance().getUser_2().setJwtRefresh("new-refresh");
        assertEquals("new-refresh", user.getJwtRefresh());
        assertSame(user, GolfApplication.getInstance().getUser_2());
        assertNotNull(GolfApplication.getTracker());
    }

    @Test
    public void runningStateAndLastVisibleActivityFollowTheActivities() {
        assertEquals(GolfApplication.RunningState.BACKGROUND, GolfApplication.getRunningState());

        ActivityController<Activity> controller = Robolectric.buildActivity(Activity.class).setup();
        assertEquals(GolfApplication.RunningState.FOREGROUND, GolfApplication.getRunningState());
        assertSame(controller.get(), GolfApplication.getInstance().getLastVisibleActivity());

        controller.pause().stop();
        assertEquals(GolfApplication.RunningState.BACKGROUND, GolfApplication.getRunningState());
        controller.destroy();
        assertNull(GolfApplication.getInstance().getLastVisibleActivity());
    }

    @Test
    public void advertisingIdIsNullWithoutPlayServices() {
        assertNull(Advertising.retrieveAdvertisingId(RuntimeEnvironment.getApplication())
                .toBlocking().first());
    }
}

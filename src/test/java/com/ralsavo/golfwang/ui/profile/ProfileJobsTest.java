/*
 * Robolectric tests that sign in a new account, open the account settings and walk through what
 * hangs off them: the rows' target screens, the pass screen's QR code and check-in count, profile
 * photos taken with the camera or picked in the gallery, the profile edit screen and the full
 * profile form. Most tests go through settings(), then open() and back(), with the UserSteps
 * rule's host waiting for each screen. Camera and gallery are answered by hand: nextForResult
 * takes the intent the screen started, and the test writes or serves a PNG from png() before
 * posting the result. storedPhoto downloads the saved photo so its size shows which image was
 * stored.
 */
package com.ralsavo.golfwang.ui.profile;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.ralsavo.golfwang.GolfApplication;
import com.ralsavo.golfwang.TestServers;
import com.ralsavo.golfwang.R;
import com.ralsavo.golfwang.models.User;
import com.ralsavo.golfwang.ui.login.AuthActivity;
import com.ralsavo.golfwang.ui.navigation.NavigationActivity;
import com.ralsavo.golfwang.ui.subscribe.UserSteps;
import com.ralsavo.golfwang.ui.web.WebActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.Scanner;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

import javax.imageio.ImageIO;

import static com.ralsavo.golfwang.ui.subscribe.UserSteps.tap;
import static com.ralsavo.golfwang.ui.subscribe.UserSteps.type;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileJobsTest {

    @Rule
    public final UserSteps user = new UserSteps();

    @Before
    public void freshFiles() throws ReflectiveOperationException {
        // FileProvider keeps each authority's roots statically; every test has a new files dir
        Field cache = FileProvider.class.getDeclaredField("sCache");
        // The field is private, so it must be made accessible. Clearing it makes FileProvider
        // build its roots again against this test's files dir, so the camera Uri below maps to a
        // file in the current dir.
        cache.setAccessible(true);
        ((Map<?, ?>) cache.get(null)).clear();
    }

    /**
     * Each call creates and signs in a new account, so no test sees another test's profile
     * changes.
     */
    private AccountSettingsActivity settings() throws IOException {
        NavigationActivity navigation = user.startSignedIn(UserSteps.newAccount("eagle123"), "eagle123");
        tap(navigation, R.id.accountLink);
        return user.host.waitFor(AccountSettingsActivity.class, 5000);
    }

    /**
     * Taps the row, then waits up to 5 s for a screen of that class and returns it with its own
     * type.
     */
    private <T extends Activity> T open(Activity from, int row, Class<T> screen) {
        tap(from, row);
        return user.host.waitFor(screen, 5000);
    }

    private void back(Activity screen, Activity to) {
        // Waiting until the host's current activity is the target again keeps the next tap from
        // reaching a screen that is still closing.
        screen.finish();
        user.host.until(() -> user.host.current() == to, 5000);
    }

    // U1: the settings rows open the legal and FAQ pages, the support mail, the pass, the profile and subscribing
    @Test
    public void accountSettingsRowsOpenTheirScreens() throws IOException {
        AccountSettingsActivity settings = settings();
        WebActivity legal = open(settings, R.id.legal, WebActivity.class);
        assertTrue(com.ralsavo.golfwang.AppHost.visibleTexts(legal).contains(settings.getString(R.string.txt_settings_legal)));
        back(legal, settings);
        // The subscriptions row also opens a WebActivity, so only the screen's class is checked
        // here.
        back(open(settings, R.id.subscriptions, WebActivity.class), settings);
        back(open(settings, R.id.pass, PassActivity.class), settings);
        back(open(settings, R.id.profile, ProfileActivity.class), settings);

        tap(settings, R.id.support);
        // The support row leaves the app, and the host records the outgoing intents in otherApps.
        // The mail intent is read from EXTRA_INTENT because the recorded intent wraps it, as a
        // chooser does.
        user.host.until(() -> !user.host.otherApps.isEmpty(), 5000);
        Intent mail = user.host.otherApps.get(0).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("support@storefront.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);
        open(settings, R.id.subscribe, AuthActivity.class);
    }

    // U2: the pass shows the check-ins and, while held, the QR code; a camera photo and then a gallery
    // image (answered as the device's camera and gallery apps do) become the stored profile photo, decoded
    // with the real graphics of the start
    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void passShowsTheCodeAndUploadsPhotosFromCameraAndGallery() throws IOException {
        PassActivity pass = open(settings(), R.id.pass, PassActivity.class);
        User current = GolfApplication.getInstance().getCurrentUser();
        // The QR code is loaded after the screen opens, so the test waits for it before asserting.
        user.host.until(() -> !current.getQrCode().isEmpty(), 10000);
        assertEquals("Check-ins: 0", ((TextView) pass.findViewById(R.id.text1)).getText().toString());
        View code = pass.findViewById(R.id.qrCode);
        View show = pass.findViewById(R.id.button1);
        // A raw press at (0, 0) shows the code only while the finger is down. The ACTION_UP below
        // hides it at once, which is why the next check runs without waiting.
        show.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 0, 0, 0));
        user.host.until(() -> code.getVisibility() == View.VISIBLE, 3000);
        show.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, 0, 0, 0));
        assertEquals(View.INVISIBLE, code.getVisibility());

        // The permission is granted ahead of time so the camera choice can start the capture
        // intent straight away.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        tap(pass, R.id.photo);
        tap(user.dialog(pass, "ActionDialog_photo", 5000).getView(), R.id.button1);
        IntentForResult camera = nextForResult(pass);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        // the camera app writes the photo behind the FileProvider Uri (files-path rx_paparazzo/)
        Uri output = camera.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // Writes an 8x6 PNG to files/rx_paparazzo/ under the Uri's last path segment. That is the
        // file the output Uri points at.
        Files.write(new File(new File(pass.getFilesDir(), "rx_paparazzo"), output.getLastPathSegment()).toPath(), png(8, 6));
        // The result carries no data Intent: the app has to read the photo from the EXTRA_OUTPUT
        // file.
        shadowOf(pass).receiveResult(camera.intent, Activity.RESULT_OK, null);
        user.host.until(() -> !current.getPhoto().isEmpty(), 10000);
        // A width of 8 shows that the stored photo is the camera's image.
        assertEquals(8, storedPhoto(current).getWidth());

        // The first photo URL is kept so the wait below can see it replaced.
        String first = current.getPhoto();
        tap(pass, R.id.image2);
        tap(user.dialog(pass, "ActionDialog_photo", 5000).getView(), R.id.button2);
        assertEquals("image/*", pickInGallery(pass, 5, 9).getType());
        user.host.until(() -> !current.getPhoto().equals(first), 10000);
        assertEquals(9, storedPhoto(current).getHeight());
    }

    // U3: edit profile saves the names, refreshes the token (which carries them) and uploads the avatar
    @Test
    public void editProfileSavesNamesAndAvatar() throws IOException {
        ProfileActivity profile = open(settings(), R.id.profile, ProfileActivity.class);
        type(profile, R.id.first_name, "Tiger");
        type(profile, R.id.last_name, "Woodley");
        tap(profile, R.id.image);
        tap(user.dialog(profile, "ActionDialog_photo", 5000).getView(), R.id.button2);
        pickInGallery(profile, 7, 4);
        // Gives the picked image time to be read before submit.
        user.host.run(1000);
        tap(profile, R.id.submit);

        User current = GolfApplication.getInstance().getCurrentUser();
        user.host.until(() -> !current.getPhoto().isEmpty(), 10000);
        assertEquals("Tiger", current.getFirstName());
        assertEquals("Woodley", current.getLastName());
        assertEquals(7, storedPhoto(current).getWidth());
    }

    /** Answers the gallery that the screen opened with an image of that size; gives the gallery's intent. */
    private Intent pickInGallery(Activity screen, int width, int height) throws IOException {
        IntentForResult gallery = nextForResult(screen);
        // what a document picker answers: a content Uri with no file path
        Uri picked = Uri.parse("content://com.android.providers.media.documents/document/image%3A" + width + height);
        byte[] image = png(width, height);
        // The supplier returns a new stream each time, so the app can open the Uri more than once.
        shadowOf(screen.getContentResolver()).registerInputStreamSupplier(picked, () -> new ByteArrayInputStream(image));
        shadowOf(screen).receiveResult(gallery.intent, Activity.RESULT_OK, new Intent().setData(picked));
        return gallery.intent;
    }

    private IntentForResult nextForResult(Activity activity) {
        IntentForResult[] started = new IntentForResult[1];
        // The one-slot array carries the polled value out of the lambda. Each poll takes the next
        // recorded start, and the loop stops at the first one that is not null.
        user.host.until(() -> (started[0] = shadowOf(activity).getNextStartedActivityForResult()) != null, 5000);
        return started[0];
    }

    private static BufferedImage storedPhoto(User user) throws IOException {
        // Downloads the stored photo from its URL and decodes it. If the bytes are not an image,
        // ImageIO returns null.
        return ImageIO.read(new URL(user.getPhoto()));
    }

    private static byte[] png(int width, int height) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // The pixels are all zero; only the width and height are checked later.
        ImageIO.write(new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB), "png", bytes);
        return bytes.toByteArray();
    }

    // U4: the full profile form, opened from the settings, saves names and shirt size to the profile
    @Test
    public void fullProfileFormSavesToTheProfile() throws IOException {
        AccountSettingsActivity settings = settings();
        tap(settings, R.id.full_profile);
        // The form opens inside the settings activity, so the test waits for its size spinner to
        // appear in the view tree.
        user.host.until(() -> settings.findViewById(R.id.size_spinner) != null, 5000);
        type(settings, R.id.email, "form@example.com");
        type(settings, R.id.first_name, "Annika");
        type(settings, R.id.last_name, "Sorens");
        tap(settings, R.id.submit);
        // Submitting without a phone number puts this error on the mobile field.
        assertEquals("Please enter your phone number.", ((TextView) settings.findViewById(R.id.mobile_number)).getError().toString());
        user.host.run(100); // the form's taps are taken again once the looper has run
        type(settings, R.id.mobile_number, "5551234567");
        // the spinners' first row is the hint: M is the third
        ((android.widget.Spinner) settings.findViewById(R.id.size_spinner)).setSelection(2);
        // a photo from the gallery goes with this save
        Fragment form = settings.getSupportFragmentManager().findFragmentById(android.R.id.content);
        // The photo dialog belongs to the form fragment's child fragment manager, so it is looked
        // up there and not through the activity.
        tap(form.getView(), R.id.photo);
        user.host.until(() -> form.getChildFragmentManager().findFragmentByTag("ActionDialog_photo") != null, 5000);
        tap(form.getChildFragmentManager().findFragmentByTag("ActionDialog_photo").getView(), R.id.button2);
        pickInGallery(settings, 6, 6);
        user.host.run(1000);
        tap(settings, R.id.submit);

        String saved = settings.getString(R.string.message_profile_saved);
        // The saved toast shows that the submit with the photo finished.
        user.host.until(() -> saved.equals(ShadowToast.getTextOfLatestToast()), 10000);
        assertEquals(6, storedPhoto(GolfApplication.getInstance().getCurrentUser()).getWidth());
        // the uploaded photo is no longer picked: the next save sends the fields alone, and its answer
        // updates the user (L is the fourth row)
        int toasts = ShadowToast.shownToastCount();
        ((android.widget.Spinner) settings.findViewById(R.id.size_spinner)).setSelection(3);
        tap(settings, R.id.submit);
        // The new toast has the same text as the last one, so the wait compares toast counts.
        user.host.until(() -> ShadowToast.shownToastCount() > toasts, 10000);
        assertEquals(saved, ShadowToast.getTextOfLatestToast());
        assertEquals("L", GolfApplication.getInstance().getCurrentUser().getShirtSize());
        // Reads the profile straight from the test server with the user's current token, which
        // shows the fields were stored on the server and not only on the device.
        HttpURLConnection c = (HttpURLConnection) new URL(TestServers.start().baseUrl() + "user/profile").openConnection();
        c.setRequestProperty("Authorization", "Bearer " + GolfApplication.getInstance().getCurrentUser().getJwtToken());
        try (InputStream in = c.getInputStream(); Scanner text = new Scanner(in, "UTF-8")) {
            // The \A delimiter makes the Scanner read the whole body as one token.
            JsonObject profile = new JsonParser().parse(text.useDelimiter("\\A").next()).getAsJsonObject();
            assertEquals("Annika", profile.get("first_name").getAsString());
            assertEquals("Sorens", profile.get("last_name").getAsString());
            assertEquals("L", profile.get("shirt_size").getAsString());
        }
    }
}

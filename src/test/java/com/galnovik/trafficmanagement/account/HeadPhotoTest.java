/*
 * Tests the head photo flow end to end. A camera picture chosen from the personal centre is
 * uploaded, cached by the image loader and returned as img on the next log-in. A picture picked
 * from the album is copied to a file whose path the selector returns. A cancelled camera finishes
 * the selector with no result. MediaScan, registered under the media store authority, answers the
 * scan call with a file Uri for the given path.
 */
package com.galnovik.trafficmanagement.account;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galnovik.trafficmanagement.R;
import com.galnovik.trafficmanagement.TestSupport;
import com.galnovik.trafficmanagement.ui.PersonalCenterActivity;
import com.galnovik.trafficmanagement.ui.img.MultiImageSelectorActivity;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowDialog;

import backend.Backend;

/** Head photo: the picture comes from the camera or the album through MultiImageSelectorActivity. */
@RunWith(RobolectricTestRunner.class)
public class HeadPhotoTest {

	/**
	 * Fixed bytes, compared byte for byte after the upload and after the album copy.
	 */
	static final byte[] PICTURE = "a small picture".getBytes();

	/**
	 * The device's media provider: a file:// camera output is scanned into the media store before
	 * the camera starts; this stand-in hands the same file back.
	 */
	public static class MediaScan extends ContentProvider {
		@Override
		public Bundle call(String method, String arg, Bundle extras) {
			// Returns a file Uri for the path passed in arg, under EXTRA_STREAM; every other
			// method of the provider does nothing and returns null or 0.
			Bundle out = new Bundle();
			out.putParcelable(Intent.EXTRA_STREAM, Uri.fromFile(new File(arg)));
			return out;
		}

		@Override
		public boolean onCreate() {
			return true;
		}

		@Override
		public Cursor query(Uri uri, String[] p, String s, String[] a, String o) {
			return null;
		}

		@Override
		public String getType(Uri uri) {
			return null;
		}

		@Override
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		@Override
		public int delete(Uri uri, String s, String[] a) {
			return 0;
		}

		@Override
		public int update(Uri uri, ContentValues values, String s, String[] a) {
			return 0;
		}
	}

	@BeforeClass
	public static void backend() {
		Backend.start();
	}

	@Before
	public void mediaProvider() {
		// Registered before each test, so media store calls made by the selector reach MediaScan.
		Robolectric.setupContentProvider(MediaScan.class, MediaStore.AUTHORITY);
	}

	/** The selector as the personal centre starts it: Bundle int tag, 0 camera, 1 album. */
	static MultiImageSelectorActivity selector(int tag) {
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MultiImageSelectorActivity.class);
		Bundle b = new Bundle();
		b.putInt("tag", tag);
		intent.putExtras(b);
		return TestSupport.start(MultiImageSelectorActivity.class, intent);
	}

	@Test
	public void cameraPhotoBecomesTheNewAvatar() throws Exception {
		// A newly registered user keeps this upload from changing the avatar of any account that
		// other tests log in as.
		String phone = AccountSteps.newUser("吴刚");
		AccountSteps.logIn(phone, AccountSteps.PWD);
		PersonalCenterActivity centre = AccountSteps.personalCentre();
		centre.findViewById(R.id.img_head).performClick();
		ViewGroup rows = (ViewGroup) ShadowDialog.getLatestDialog().findViewById(R.id.ll_dialog_bottom);
		// The rows of the bottom dialog are searched for the text 相机 rather than clicked by index.
		for (int i = 0; i < rows.getChildCount(); i++) {
			if (rows.getChildAt(i) instanceof TextView && "相机".equals(((TextView) rows.getChildAt(i)).getText().toString())) {
				rows.getChildAt(i).performClick();
			}
		}
		// The centre asks the selector for a result with request code 2.
		IntentForResult pick = shadowOf(centre).getNextStartedActivityForResult();
		assertEquals(2, pick.requestCode);
		// The selector is built from the centre's own intent, so it gets the tag the centre chose.
		MultiImageSelectorActivity camera = Robolectric.buildActivity(MultiImageSelectorActivity.class, pick.intent).setup().get();
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		Uri output = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
		// The camera app is not run: the test writes PICTURE to the output Uri's path itself
		// before reporting RESULT_OK.
		Files.write(new File(output.getPath()).toPath(), PICTURE);
		shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, null);
		// Hands the selector's result code and intent back to the centre as if the selector had
		// finished, which leads to the upload awaited below.
		shadowOf(centre).receiveResult(pick.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

		TestSupport.waitForToast("头像上传成功");
		// The centre keeps the new avatar URL under photo in the userlogin preferences.
		String url = centre.getSharedPreferences("userlogin", Context.MODE_PRIVATE).getString("photo", "");
		assertArrayEquals(PICTURE, AccountSteps.loadedPicture(url));
		// A fresh log-in must report the same URL as img, so the server kept the upload.
		assertEquals(url, AccountSteps.logIn(phone, AccountSteps.PWD).img);
	}

	@Test
	public void albumCopiesThePickedImageAndCancelReturnsNothing() throws Exception {
		MultiImageSelectorActivity album = selector(1);
		Intent pick = shadowOf(album).getNextStartedActivityForResult().intent;
		assertEquals(Intent.ACTION_PICK, pick.getAction());
		// Any content Uri works here: the resolver is told to serve PICTURE for it, and the
		// selector must copy those bytes into a file whose path comes back first in select_result.
		Uri picked = Uri.parse("content://media/external/images/media/7");
		shadowOf(RuntimeEnvironment.getApplication().getContentResolver())
				.registerInputStream(picked, new ByteArrayInputStream(PICTURE));
		shadowOf(album).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		assertEquals(Activity.RESULT_OK, shadowOf(album).getResultCode());
		String path = shadowOf(album).getResultIntent().getStringArrayListExtra("select_result").get(0);
		assertArrayEquals(PICTURE, Files.readAllBytes(new File(path).toPath()));

		MultiImageSelectorActivity camera = selector(0);
		Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
		assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
		// Cancelling the camera must finish the selector without setting a result intent.
		shadowOf(camera).receiveResult(capture, Activity.RESULT_CANCELED, null);
		assertTrue(camera.isFinishing());
		assertNull(shadowOf(camera).getResultIntent());
	}
}

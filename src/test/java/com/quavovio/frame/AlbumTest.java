/*
 * Robolectric tests of the album grid and the schedule page on the my-home tab. They are driven
 * through the MyHomeTest instance my and checked against the AlbumApi.photos and
 * RichengApi.schedules lists. A screen opened for a result is taken from the main activity's
 * shadow and built from the same intent, and its result is handed back with receiveResult. Each
 * such step must therefore follow the click that started the screen. uploadAfterLapse and addrili
 * hold these steps for the upload and schedule screens.
 */
package com.quavovio.frame;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import com.selvanor.adapter.CalendarViewAdapter;
import com.selvanor.util.FileTraversal;
import java.io.File;
import java.io.FileOutputStream;
import java.util.Calendar;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import stubserver.AlbumApi;
import stubserver.RichengApi;
import stubserver.Store;

/** Issue 9: the album and the schedule of the my-home tab. */
public class AlbumTest extends AppTest {
	final MyHomeTest my = new MyHomeTest();

	/** Presses upload with the session lapsed, then again with it back, waiting ms after each. */
	void uploadAfterLapse(View upload, int ms) {
		String token = com.selvanor.application.SelvanorApplication.getInstance().getDevice_ID();
		// Removing the device token's entry sends the first press with no known session. Putting
		// the same uid back lets the second press go out as the same member.
		String uid = Store.tokens.remove(token);
		upload.performClick();
		my.pass(ms);
		Store.tokens.put(token, uid);
		upload.performClick();
		my.pass(ms);
	}

	@Test
	public void uploadsTwoPhotosAndDeletesOne() throws Exception {
		my.openHome();
		my.click(R.id.my_tab_material);
		GridView grid = (GridView) my.find(R.id.xiangce_grid_view);
		// Position 0 of the grid opens a dialog whose gallery entry starts a picker for a result.
		grid.performItemClick(null, 0, 0);
		ShadowDialog.getLatestDialog().findViewById(R.id.popup_gallery).performClick();
		Intent gallery = shadowOf(my.main).getNextStartedActivityForResult().intent;
		// two pictures on the device (Robolectric has no media store to list them)
		FileTraversal folder = new FileTraversal();
		// Two 60 by 60 JPEGs are written to the cache directory and listed in the FileTraversal
		// that ImgsActivity gets as its data extra.
		for (int i = 0; i < 2; i++) {
			File file = new File(my.main.getCacheDir(), "p" + i + ".jpg");
			try (FileOutputStream out = new FileOutputStream(file)) {
				Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 80, out);
			}
			folder.filecontent.add(file.getPath());
		}
		ImgsActivity imgs = Robolectric.buildActivity(ImgsActivity.class, gallery.putExtra("data", folder)).setup().get();
		GridView pictures = (GridView) imgs.findViewById(R.id.photo_gridView);
		// Clicking each cell's view selects both pictures for upload.
		for (int i = 0; i < 2; i++)
			pictures.getAdapter().getView(i, null, pictures).performClick();
		// the first try fails (the session has lapsed), the second sends each picture once
		uploadAfterLapse(imgs.findViewById(R.id.xc_upload), 4500);
		assertEquals(2, AlbumApi.photos.size());
		assertEquals(2, shadowOf(imgs).getResultCode());
		// The gallery's result goes back to the main activity on the same request intent.
		shadowOf(my.main).receiveResult(gallery, 2, shadowOf(imgs).getResultIntent());
		// Two uploaded photos plus the picker cell at position 0.
		assertEquals(3, grid.getAdapter().getCount());
		// a long press shows a photo's delete button
		View item = grid.getAdapter().getView(1, null, grid);
		// Position 1 is the first photo, since position 0 is the picker cell.
		grid.getOnItemLongClickListener().onItemLongClick(grid, item, 1, 1);
		item.findViewById(R.id.btn_delete).performClick();
		// This result makes the album reload, so the grid follows the store after the delete.
		my.home.onActivityResult(2, 2, new Intent().putExtra("back", ""));
		// One photo is left, plus the picker cell.
		assertEquals(2, grid.getAdapter().getCount());
		assertEquals(1, AlbumApi.photos.size());
	}

	@Test
	public void offlineAlbumShowsTheLastPageOnce() {
		my.openHome();
		for (int i = 0; i < 9; i++)
			AlbumApi.photos.add(map("id", Store.nextId(), "uid", my.me.get("uid"), "pir", "/uploads/album" + i + ".jpg"));
		my.home.onActivityResult(2, 2, new Intent().putExtra("back", "")); // the album reloads
		my.pass(300);
		GridView grid = (GridView) my.find(R.id.xiangce_grid_view);
		assertEquals(1 + 9, grid.getAdapter().getCount());
		// no network: the app opens again on the cached page
		net(null);
		// The main screen is built again on the self-home tab, and my.home is pointed at its
		// fragmentPage4.
		my.main = my.mainOn(R.id.main_tab_selfhome);
		my.home = my.main.fragmentPage4;
		grid = (GridView) my.find(R.id.xiangce_grid_view);
		assertEquals(1 + 9, grid.getAdapter().getCount());
		assertEquals(View.GONE, my.find(R.id.xc_progress).getVisibility());
		assertNoSpinner();
		my.click(R.id.xc_more);
		my.pass(2000);
		// The count is still ten after load-more without a network, so the cached page is not
		// added a second time.
		assertEquals(1 + 9, grid.getAdapter().getCount());
		assertEquals(View.GONE, my.find(R.id.xc_progress).getVisibility());
	}

	@Test
	public void aTakenPhotoIsUploadedOnTheSecondTry() {
		my.openHome();
		my.home.onActivityResult(1, android.app.Activity.RESULT_OK, null); // the camera's photo for the album
		// The home page answered the camera result by starting PhotoActivity, which is built here
		// from that intent; the test then sets the image directly.
		PhotoActivity photo = Robolectric.buildActivity(PhotoActivity.class, shadowOf(my.main).getNextStartedActivity()).setup().get();
		((android.widget.ImageView) photo.findViewById(R.id.photo_img)).setImageBitmap(Bitmap.createBitmap(60, 60, Bitmap.Config.ARGB_8888));
		uploadAfterLapse(photo.findViewById(R.id.xc_upload), 2500); // the session has lapsed: the first try fails
		// Result code 2, as in the gallery upload, and exactly one stored photo show the second
		// try went through once.
		assertEquals(2, shadowOf(photo).getResultCode());
		assertEquals(1, AlbumApi.photos.size());
	}

	/** Fills in the AddriliActivity the schedule page opened and hands its answer back. */
	void addrili(String text) {
		// Must follow the click on rili_add, whose intent is the next one started for a result.
		Intent intent = shadowOf(my.main).getNextStartedActivityForResult().intent;
		AddriliActivity add = Robolectric.buildActivity(AddriliActivity.class, intent).setup().get();
		((EditText) add.findViewById(R.id.rili_input)).setText(text);
		add.findViewById(R.id.rili_ok).performClick();
		// Passes AddriliActivity's own result code and intent back; the 300 ms pass then lets the
		// schedule page reload.
		shadowOf(my.main).receiveResult(intent, shadowOf(add).getResultCode(), shadowOf(add).getResultIntent());
		my.pass(300);
	}

	String entry() {
		return ((EditText) my.find(R.id.rili_edt)).getText().toString();
	}

	@Test
	public void addsEditsAndDeletesAScheduleEntry() {
		my.openHome();
		my.click(R.id.my_tab_distance);
		my.click(R.id.rili_add);
		addrili("看电影");
		assertEquals("看电影", RichengApi.schedules.get(0).get("title"));
		assertEquals("看电影", entry()); // marked on today, shown again after the reload

		my.click(R.id.rili_add);
		addrili("去爬山");
		// A second add on the same day replaces the entry instead of adding one: the store still
		// holds one schedule, now with the new title.
		assertEquals(1, RichengApi.schedules.size());
		assertEquals("去爬山", entry());
		my.click(R.id.rili_delete);
		// Confirms the delete with the dialog's positive button.
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		my.pass(300);
		assertTrue(RichengApi.schedules.isEmpty());
		assertEquals("", entry());
	}

	@Test
	public void savingAnEmptyDayKeepsTodayAndANewCalendarShowsThisMonth() {
		my.openHome();
		my.click(R.id.my_tab_distance);
		String month = ((TextView) my.find(R.id.rili_date)).getText().toString();
		my.click(R.id.rili_add);
		addrili("看电影");
		my.click(R.id.richeng_edt);
		my.click(R.id.richeng_save);
		// editing on, another day without an entry is chosen and written
		my.click(R.id.richeng_edt);
		GridView grid = (GridView) my.find(R.id.rili_grid_view);
		int first = ((CalendarViewAdapter) grid.getAdapter()).getStartPositon();
		// Clicks the cell after getStartPositon() when today is the 1st of the month, and the
		// start cell itself otherwise.
		grid.performItemClick(null, Calendar.getInstance().get(Calendar.DAY_OF_MONTH) == 1 ? first + 1 : first, 0);
		((EditText) my.find(R.id.rili_edt)).setText("去爬山");
		my.click(R.id.richeng_save);
		// The text saved on the other day did not replace today's entry.
		assertEquals("看电影", RichengApi.schedules.get(0).get("title"));
		// after paging to next month, a calendar opened anew starts at this month
		my.click(R.id.rili_right);
		assertTrue(!month.equals(((TextView) my.find(R.id.rili_date)).getText().toString()));
		my.openHome();
		my.click(R.id.my_tab_distance);
		// A calendar opened again shows the month recorded at the start, not the paged one.
		assertEquals(month, ((TextView) my.find(R.id.rili_date)).getText().toString());
	}
}

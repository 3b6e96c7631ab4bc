/*
 * Drives a date invitation from sending to answering, and then to the sender reading the answers.
 * invite posts an invitation through the api helper. myDates builds the dates screen and advances
 * the main looper so its list has loaded. open presses a grid cell's button and builds the
 * activity that the press started for result. Each screen shows the member set by the latest login
 * call, so login must come before myDates. The one test accepts the first invitation and refuses
 * the second with a typed reply, then logs in as the sender and checks both answers.
 */
package com.quavovio.frame;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;
import java.time.Duration;
import java.util.Map;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import stubserver.DateApi;

/** Issue 11: my dates, reading an invitation and answering it. */
public class InviteTest extends AppTest {

	/** from sends to an invitation (fund 200, AA制) with one venue, as the route screen posts it. */
	void invite(Map<String, Object> from, Map<String, Object> to) {
		// buy_type "2" is shown on the message screen as AA制, as the test asserts. date_content is
		// a JSON string whose route holds one venue.
		api(from, "date", "send", "ouid", to.get("uid"), "buy_type", "2",
				"date_content", "{\"route\":[{\"business_id\":6004,\"name\":\"星巴克(东方广场店)\",\"sort\":\"喝\"}]}");
	}

	YaoyueActivity myDates() {
		YaoyueActivity y = Robolectric.buildActivity(YaoyueActivity.class).setup().get();
		// Advancing the clock 2000 ms runs delayed main-thread work, so the grid is filled before
		// open reads from it.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		return y;
	}

	InviteMsgActivity open(YaoyueActivity y, int i) {
		GridView grid = (GridView) y.findViewById(R.id.yaoyue_grid_view);
		// getView with a null convertView builds a fresh row for position i. Pressing its button
		// starts the message screen for result.
		grid.getAdapter().getView(i, null, grid).findViewById(R.id.invites_btn).performClick();
		// The message screen is built from the intent the press started, so it receives that
		// intent's extras.
		InviteMsgActivity msg = Robolectric.buildActivity(InviteMsgActivity.class, shadowOf(y).getNextStartedActivityForResult().intent).setup().get();
		idle();
		return msg;
	}

	@Test
	public void acceptsOnceRefusesOnceAndTheSenderSeesTheAnswers() {
		Map<String, Object> her = member("13900000111", "123456", "小丽", 2), me = member("13900000112", "123456", "阿伟", 1);
		invite(her, me);
		invite(her, me);
		login(me);
		YaoyueActivity y = myDates();
		// shouyao_radio switches the list to invitations received before row 0 is opened.
		y.findViewById(R.id.shouyao_radio).performClick();
		InviteMsgActivity msg = open(y, 0);
		// Opening the message sets is_read to 1 on the server record stored under 1.
		assertEquals(1, DateApi.dates.get(1).get("is_read"));
		assertEquals("AA制", ((TextView) msg.findViewById(R.id.msg_buy_type)).getText().toString());
		msg.findViewById(R.id.invites_agree).performClick();
		// btn_msg1 sends a ready-made answer, which the sender later reads as "好的，不见不散".
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_msg1).performClick();
		assertEquals("回复成功", ShadowToast.getTextOfLatestToast());
		msg.findViewById(R.id.msg_left_btn).performClick();
		// Robolectric does not pass results between activities built separately, so the message
		// screen's result is handed to the list by hand before row 1 is opened.
		shadowOf(y).receiveResult(msg.getIntent(), shadowOf(msg).getResultCode(), shadowOf(msg).getResultIntent());
		msg = open(y, 1);
		msg.findViewById(R.id.invites_refuse).performClick();
		// btn_edt opens a reply editor for result instead of sending a ready-made answer.
		ShadowDialog.getLatestDialog().findViewById(R.id.btn_edt).performClick();
		Intent write = shadowOf(msg).getNextStartedActivityForResult().intent;
		ReplyActivity reply = Robolectric.buildActivity(ReplyActivity.class, write).setup().get();
		((EditText) reply.findViewById(R.id.reply_input)).setText("那天要加班，改天吧");
		reply.findViewById(R.id.reply_ok).performClick();
		// The editor's result carries the typed text back to the message screen, which sends the
		// refusal with that text.
		shadowOf(msg).receiveResult(write, shadowOf(reply).getResultCode(), shadowOf(reply).getResultIntent());
		msg.findViewById(R.id.invites_agree).performClick();
		// Once the invitation is refused, agree no longer answers it and only shows this toast.
		assertEquals("您已经拒绝了对方的邀请", ShadowToast.getTextOfLatestToast());
		login(her);
		y = myDates();
		// For the sender, rows 0 and 1 are the two invitations in the order they were sent.
		msg = open(y, 0);
		assertEquals("答应了您的约会邀请。", ((TextView) msg.findViewById(R.id.msg_text2)).getText().toString());
		assertEquals("并说：好的，不见不散", ((TextView) msg.findViewById(R.id.msg_reply)).getText().toString());
		msg = open(y, 1);
		assertEquals("拒绝了您的约会邀请。", ((TextView) msg.findViewById(R.id.msg_text2)).getText().toString());
		assertEquals("并说：那天要加班，改天吧", ((TextView) msg.findViewById(R.id.msg_reply)).getText().toString());
	}
}

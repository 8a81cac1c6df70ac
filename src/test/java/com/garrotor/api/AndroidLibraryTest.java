/*
 * Robolectric tests for library classes that need Android: a packet encode/parse round trip with a
 * corruption check, tagged RxBus delivery moved onto the main thread, IListView pull-to-refresh
 * callbacks, payment-result signature checking, emoticon-to-image replacement and wheel selection
 * changes. Each test builds its own objects. Robolectric's main looper runs queued work only when
 * a test idles it, so tests idle after anything that posts.
 */
package com.garrotor.api;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.os.Looper;
import android.os.SystemClock;
import android.text.Spanned;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;

import com.garrotor.api.controls.IListView;
import com.garrotor.api.controls.wheel.NumericWheelAdapter;
import com.garrotor.api.controls.wheel.OnWheelChangedListener;
import com.garrotor.api.controls.wheel.WheelView;
import com.garrotor.api.listener.OnIListViewRefreshListener;
import com.garrotor.api.parket.PacketContent;
import com.garrotor.api.parket.PacketsUtils;
import com.garrotor.api.pay.AlipayResult;
import com.garrotor.api.rxbus.RxBus;
import com.garrotor.api.rxbus.RxBusResult;
import com.garrotor.api.utils.Xiao8Emoticon;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.ArrayList;
import java.util.List;

// The library needs no app start-up, so a plain Application keeps these tests apart from it.
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class AndroidLibraryTest {

	@Test
	public void packetRoundTripKeepsContent() throws Exception {
		PacketContent in = new PacketContent();
		in.setBigType("2");
		in.setType("301");
		in.setSenderCode("1");
		in.setSessionId("123456");
		in.setEncodeType("1");
		in.setAnswerCode("0");
		in.setDeviceId("dev-001");
		// The S values 3 and 2 in VF and IF equal the lengths of the voice and image arrays set
		// below.
		in.setJsonData("{\"P\":{\"a\":1},\"VF\":[{\"S\":3,\"N\":\"v.amr\",\"T\":\"amr\"}],\"IF\":[{\"S\":2,\"N\":\"i.jpg\",\"T\":\"jpg\"}]}");
		in.setTextData("你好");
		in.setVoiceData(new byte[] { 1, 2, 3 });
		in.setImageData(new byte[] { 9, 8 });
		String packet = PacketsUtils.createPacket(in);

		PacketContent out = PacketsUtils.parsePacket(packet);
		assertEquals("2", out.getBigType());
		assertEquals("301", out.getType());
		assertEquals("1", out.getSenderCode());
		assertEquals("123456", out.getSessionId());
		assertEquals("1", out.getEncodeType());
		assertEquals("0", out.getAnswerCode());
		// The content type is never set on in, yet the parsed packet reports "4", so this value
		// comes from the packet contents.
		assertEquals("4", out.getContentType());
		// The device id is compared as bytes rather than through its string getter.
		assertArrayEquals(in.getDeviceIdDataByte(), out.getDeviceIdDataByte());
		assertEquals(in.getJsonData(), out.getJsonData());
		assertEquals("你好", out.getTextData());
		assertArrayEquals(new byte[] { 1, 2, 3 }, out.getVoiceData());
		assertArrayEquals(new byte[] { 9, 8 }, out.getImageData());

		// A packet built with no device id must still carry the JSON and text through.
		in.setDeviceId(null);
		out = PacketsUtils.parsePacket(PacketsUtils.createPacket(in));
		assertEquals(in.getJsonData(), out.getJsonData());
		assertEquals("你好", out.getTextData());

		byte[] bytes = Base64.decode(packet, Base64.NO_WRAP);
		// Flipping a single bit of the decoded packet must make parsePacket return null rather
		// than altered content.
		bytes[30] ^= 1;
		assertNull(PacketsUtils.parsePacket(Base64.encodeToString(bytes, Base64.NO_WRAP)));
	}

	@Test
	public void rxBusDeliversOnMainThreadUntilRemoved() throws Exception {
		final List<Object> got = new ArrayList<Object>();
		final List<Thread> threads = new ArrayList<Thread>();
		RxBus.getInstance().toObserverableOnMainThread("t1", new RxBusResult() {
			@Override
			public void onRxBusResult(Object event) {
				got.add(event);
				threads.add(Thread.currentThread());
			}
		});
		// Posting from another thread checks that delivery is moved to the main thread. The "t2"
		// post has no observer and must reach nothing.
		Thread sender = new Thread(new Runnable() {
			@Override
			public void run() {
				RxBus.getInstance().post("t1", "a");
				RxBus.getInstance().post("t2", "b");
			}
		});
		sender.start();
		// join makes sure both posts are queued before the looper is idled.
		sender.join();
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
		assertEquals("a", got.get(0));
		assertSame(Looper.getMainLooper().getThread(), threads.get(0));

		// After removal, the "t1" post is not delivered, so the list keeps its single entry.
		RxBus.getInstance().removeObserverable("t1");
		RxBus.getInstance().post("t1", "c");
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(1, got.size());
	}

	@Test
	public void iListViewFiresTopAndBottomRefresh() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		IListView list = new IListView(activity, null);
		list.setAdapter(new ArrayAdapter<String>(activity, android.R.layout.simple_list_item_1, new String[] { "a", "b" }));
		// Attaching and idling lays the list out, so the scroll and pull handling see real row
		// positions.
		activity.setContentView(list);
		shadowOf(Looper.getMainLooper()).idle();
		final int[] calls = new int[2];
		list.setOnIListViewRefreshListener(new OnIListViewRefreshListener() {
			@Override
			public void onTopRefresh() {
				calls[0]++;
			}

			@Override
			public void onBottomRefresh() {
				calls[1]++;
			}
		});

		// A full pull while neither refresh mode is on must fire no callback.
		pullDown(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		assertArrayEquals(new int[] { 0, 0 }, calls);

		list.setTopRefresh(true);
		// The pull hint is the first child of adapter row 0; the data rows start at 1, as the "a"
		// check at the end confirms.
		View header = ((ViewGroup) list.getAdapter().getView(0, null, list)).getChildAt(0);
		long t = SystemClock.uptimeMillis();
		// Dragging from y 100 to 150 shows the hint. Releasing at y 50, above the start, hides it
		// without a top refresh.
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 100, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 150, 0));
		assertEquals(View.VISIBLE, header.getVisibility());
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 50, 0));
		assertEquals("released above the start point, the pull hint goes", View.GONE, header.getVisibility());
		list.setBottomRefresh(true);
		pullDown(list);
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		// One top call: the 290 px pull fired it once, even with bottom refresh now enabled too.
		assertArrayEquals(new int[] { 1, 0 }, calls);

		// After stopRefresh, the idle scroll and another pull together add exactly one bottom call
		// and no second top call.
		list.stopRefresh();
		list.onScrollStateChanged(list, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		pullDown(list);
		assertArrayEquals(new int[] { 1, 1 }, calls);
		assertEquals("a", list.getItemAtPosition(1));
	}

	/**
	 * Drags straight down from y 10 to y 300 and releases at the same point, a 290 px pull.
	 */
	private static void pullDown(IListView list) {
		long t = SystemClock.uptimeMillis();
		list.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 50, 10, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 10, MotionEvent.ACTION_MOVE, 50, 300, 0));
		list.onTouchEvent(MotionEvent.obtain(t, t + 20, MotionEvent.ACTION_UP, 50, 300, 0));
	}

	@Test
	public void alipayResultReadsPaidAndUnpaid() throws Exception {
		// A fresh key pair signs the content with SHA1withRSA. The Base64 public key given to
		// parseResult is the matching half.
		KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
		String content = "partner=\"2088\"&out_trade_no=\"1\"&success=\"true\"";
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(keys.getPrivate());
		signer.update(content.getBytes("UTF-8"));
		String sign = Base64.encodeToString(signer.sign(), Base64.NO_WRAP);
		String publicKey = Base64.encodeToString(keys.getPublic().getEncoded(), Base64.NO_WRAP);

		AlipayResult paid = new AlipayResult("resultStatus={9000};memo={};result={" + content
				+ "&sign_type=\"RSA\"&sign=\"" + sign + "\"}");
		paid.parseResult(publicKey);
		assertTrue(paid.isSignOk);
		assertEquals("支付成功(9000)", paid.resultStatus);

		AlipayResult forged = new AlipayResult("resultStatus={9000};memo={};result={"
				+ content.replace("1", "2") + "&sign_type=\"RSA\"&sign=\"" + sign + "\"}");
		forged.parseResult(publicKey);
		assertFalse(forged.isSignOk);

		// A cancel status with an empty result has no signature and must not produce the success
		// text.
		AlipayResult cancelled = new AlipayResult("resultStatus={6001};memo={用户取消};result={}");
		cancelled.parseResult(publicKey);
		assertFalse(cancelled.isSignOk);
		assertFalse(cancelled.resultStatus.equals("支付成功(9000)"));
	}

	@Test
	public void emoticonCodesBecomeImages() {
		Xiao8Emoticon emoticon = new Xiao8Emoticon(Robolectric.buildActivity(Activity.class).get());
		assertEquals(21, emoticon.mXiao8Texts.length);
		// The first and last of the 21 codes, placed after plain text, must become exactly two
		// ImageSpans.
		Spanned text = (Spanned) emoticon.replace("hi " + emoticon.mXiao8Texts[0] + emoticon.mXiao8Texts[20]);
		assertEquals(2, text.getSpans(0, text.length(), ImageSpan.class).length);
	}

	@Test
	public void wheelSetCurrentItemReportsChanges() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		WheelView wheel = new WheelView(activity, null);
		// Holds the values 1 to 12 at indexes 0 to 11.
		wheel.setAdapter(new NumericWheelAdapter(1, 12));
		final List<String> changes = new ArrayList<String>();
		wheel.addChangingListener(new OnWheelChangedListener() {
			@Override
			public void onChanged(WheelView w, int oldValue, int newValue) {
				changes.add(oldValue + ">" + newValue);
			}
		});
		activity.setContentView(wheel);
		shadowOf(Looper.getMainLooper()).idle();
		// Index 12 is past the end of a non-cyclic wheel and reports no change. Index 3 then gives
		// 0>3, and in cyclic mode -1 wraps to 11, giving 3>11.
		wheel.setCurrentItem(12);
		wheel.setCurrentItem(3);
		wheel.setCyclic(true);
		wheel.setCurrentItem(-1);
		assertEquals("[0>3, 3>11]", changes.toString());
		// Index 11 holds the value "12".
		assertEquals("12", wheel.getAdapter().getItem(wheel.getCurrentItem()));
	}
}

package com.fenvetix.cswiper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The reader's reply as CardRecorder hands it on: the captured samples of a swipe in, the card
 * fields out.
 */
@RunWith(RobolectricTestRunner.class)
public class CardDecoderTest {

	static char[] card() {
		StringBuilder p = new StringBuilder();
		for (int i = 0; i < 10; i++) p.append((char) (0xA0 + i)); // KSN
		p.append((char) 3).append((char) 2).append((char) 0);     // track lengths
		String pan = "622848******1234";
		p.append((char) pan.length()).append(pan).append("2712");
		p.append((char) 5).append("LI/MS");
		p.append("\021\042\063\104\125");                   // encrypted tracks 1, 2
		return StandInSwiper.frame(0x36, p.toString().toCharArray());
	}

	@Test
	public void swipeFrameIsDecoded() {
		char[] decoded = CardDecoder.decode(StandInSwiper.line(card()));

		assertEquals("36", CardDecoder.getFormatCode(decoded));
		assertEquals("A0A1A2A3A4A5A6A7A8A9", CardDecoder.getKsn(decoded));
		assertEquals("622848******1234", CardDecoder.getCardNumber(decoded));
		assertEquals("2712", CardDecoder.getExpirationDate(decoded));
		assertEquals("LI/MS", CardDecoder.getCardholderName(decoded));
		assertEquals("112233", CardDecoder.getTrack1(decoded));
		assertEquals("4455", CardDecoder.getTrack2(decoded));
		assertSame("", CardDecoder.getTrack3(decoded));
		assertEquals(3, CardDecoder.getTrack1Length(decoded));
		assertEquals(2, CardDecoder.getTrack2Length(decoded));
	}

	@Test
	public void badChecksumOrNoSignalIsASwipeFailure() {
		char[] bad = card();
		bad[bad.length - 1] ^= 1;
		char[] decoded = CardDecoder.decode(StandInSwiper.line(bad));
		assertTrue(decoded.length <= 1);
		assertEquals(CSwiperController.DecodeResult.DECODE_SWIPE_FAIL, CardDecoder.getDecodeResult(decoded));

		assertEquals(0, CardDecoder.decode(new short[20000]).length);
	}
}

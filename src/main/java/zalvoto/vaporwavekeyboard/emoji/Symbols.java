/*
 * Holds a fixed set of 89 Emojicon values built with the same three factories as Objects.DATA; a
 * grid made from it shows them in array order.
 */
package zalvoto.vaporwavekeyboard.emoji;

import static zalvoto.vaporwavekeyboard.emoji.Emojicon.fromChar;
import static zalvoto.vaporwavekeyboard.emoji.Emojicon.fromChars;
import static zalvoto.vaporwavekeyboard.emoji.Emojicon.fromCodePoint;

/**
 * EmojiGridView copies any non-null array it is given, so changing a slot of DATA after a grid is
 * built does not change that grid.
 */
public class Symbols {
	
	/**
	 * Eleven entries use fromChars with a two-char string: a digit or '#' followed by the same
	 * escaped char. Thirty-eight use fromChar with values no higher than 0x3299, so the char cast
	 * loses nothing. The other 40 use fromCodePoint, all above 0xFFFF. The trailing comma after
	 * the last entry is legal in a Java array initializer and adds no element, so a new entry can
	 * be added on its own line without editing the one before it.
	 */
	public static final Emojicon[] DATA = {
		    fromChars("1\u20E3"),
		    fromChars("2\u20E3"),
		    fromChars("3\u20E3"),
		    fromChars("4\u20E3"),
		    fromChars("5\u20E3"),
		    fromChars("6\u20E3"),
		    fromChars("7\u20E3"),
		    fromChars("8\u20E3"),
		    fromChars("9\u20E3"),
		    fromChars("0\u20E3"),
		    fromCodePoint(0x1F51F),
		    fromChars("#\u20E3"),
		    fromChar((char) 0x25C0),
		    fromChar((char) 0x25B6),
		    fromCodePoint(0x1F53C),
		    fromCodePoint(0x1F53D),
		    fromCodePoint(0x1F197),
		    fromCodePoint(0x1F195),
		    fromCodePoint(0x1F199),
		    fromCodePoint(0x1F192),
		    fromCodePoint(0x1F193),
		    fromCodePoint(0x1F196),
		    fromCodePoint(0x1F201),
		    fromCodePoint(0x1F22F),
		    fromCodePoint(0x1F233),
		    fromCodePoint(0x1F235),
		    fromCodePoint(0x1F234),
		    fromCodePoint(0x1F232),
		    fromCodePoint(0x1F250),
		    fromCodePoint(0x1F239),
		    fromCodePoint(0x1F23A),
		    fromCodePoint(0x1F236),
		    fromCodePoint(0x1F21A),
		    fromCodePoint(0x1F237),
		    fromCodePoint(0x1F238),
		    fromCodePoint(0x1F202),
		    fromCodePoint(0x1F251),
		    fromChar((char) 0x3299),
		    fromChar((char) 0x3297),
		    fromChar((char) 0x274E),
		    fromChar((char) 0x2734),
		    fromChar((char) 0x2648),
		    fromChar((char) 0x2649),
		    fromChar((char) 0x264A),
		    fromChar((char) 0x264B),
		    fromChar((char) 0x264C),
		    fromChar((char) 0x264D),
		    fromChar((char) 0x264E),
		    fromChar((char) 0x264F),
		    fromChar((char) 0x2650),
		    fromChar((char) 0x2651),
		    fromChar((char) 0x2652),
		    fromChar((char) 0x2653),
		    fromChar((char) 0x26CE),  // ophiuchus
		    fromCodePoint(0x1F52F),
		    fromChar((char) 0x00A9),  // copyright
		    fromChar((char) 0x00AE),  // registered
		    fromChar((char) 0x2122),  // tm
		    fromChar((char) 0x274C),  // cross
		    fromChar((char) 0x2B55),  // o
		    fromChar((char) 0x2660),  // spades
		    fromChar((char) 0x2665),  // hearts
		    fromChar((char) 0x2663),  // clubs
		    fromChar((char) 0x2666),  // diamonds
		    fromCodePoint(0x1F518),
		    fromCodePoint(0x1F517),  // chain
		    fromCodePoint(0x1F531),
		    fromChar((char) 0x25FC),
		    fromChar((char) 0x25FB),
		    fromChar((char) 0x25FE),
		    fromChar((char) 0x25FD),
		    fromChar((char) 0x25AA),
		    fromChar((char) 0x25AB),
		    fromCodePoint(0x1F532),
		    fromCodePoint(0x1F533),
		    fromChar((char) 0x26AB),  // circle black
		    fromChar((char) 0x26AA),  // circle white
		    fromCodePoint(0x1F534),  // circle red
		    fromCodePoint(0x1F535),  // circle blue
		    fromCodePoint(0x1F53A),
		    fromCodePoint(0x1F53B),
		    fromChar((char) 0x2B1C),  // square white
		    fromChar((char) 0x2B1B),  // square black
		    fromCodePoint(0x1F536),
		    fromCodePoint(0x1F537),
		    fromCodePoint(0x1F538),
		    fromCodePoint(0x1F539),
		    fromCodePoint(0x1F311),  // moon new
		    fromCodePoint(0x1F315),  // moon full
		    };

}

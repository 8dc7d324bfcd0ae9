/*
 * Holds the fixed emoji set a grid falls back to when it is given no array; the cells show it in
 * array order, one cell per entry.
 */
package zalvoto.vaporwavekeyboard.emoji;

import static zalvoto.vaporwavekeyboard.emoji.Emojicon.fromChar;
import static zalvoto.vaporwavekeyboard.emoji.Emojicon.fromChars;
import static zalvoto.vaporwavekeyboard.emoji.Emojicon.fromCodePoint;

/**
 * The fallback hands this very array to the adapter without copying it, so writing into its slots
 * changes what such a grid shows.
 */
public class Objects {
	
	/**
	 * Fifty-six entries. Each fromCodePoint value is above 0xFFFF. fromChar takes a char, so its
	 * int argument is cast and keeps only the low 16 bits: (char) 0x1F614 would become 0xF614, so
	 * values like that must go through fromCodePoint. The three fromChar arguments here fit in 16
	 * bits. The two fromChars entries pass multi-char strings.
	 */
	public static final Emojicon[] DATA = {
		    fromCodePoint(0x1f614),
		    fromCodePoint(0x1f61e),
		    fromCodePoint(0x1F625),
		    fromCodePoint(0x1F334),
		    fromCodePoint(0x1F622),
		    fromCodePoint(0x1F629),
		    fromCodePoint(0x1F616),
		    fromCodePoint(0x1F307),
		    fromCodePoint(0x1F306),
		    fromCodePoint(0x1F3EF),
		    fromCodePoint(0x1F305),
		    fromCodePoint(0x1F5FD),
		    fromCodePoint(0x1F309),
		    fromCodePoint(0x1F303),
		    fromCodePoint(0x1F354),
		    fromCodePoint(0x1F34D),
		    fromCodePoint(0x1F378),
		    fromCodePoint(0x1F60E),
		    fromCodePoint(0x1F30A),
		    fromCodePoint(0x1F42C),
		    fromCodePoint(0x1F6A4),
		    fromCodePoint(0x1F31C),
		    fromCodePoint(0x1F301),
		    fromChar((char) 0x2600),
		    fromCodePoint(0x1F391),
		    fromChar((char) 0x2601),
		    fromChar((char) 0x26F2),
		    fromCodePoint(0x1F31B),
		    fromCodePoint(0x1F5FF),
		    fromCodePoint(0x1F4FC),
		    fromCodePoint(0x1F4BE),
		    fromCodePoint(0x1F310),
		    fromCodePoint(0x1F4BF),
		    fromCodePoint(0x1F4E7),
		    fromCodePoint(0x1F637),
		    fromChars("\uD83C\uDDFA\uD83C\uDDF8"),
		    fromCodePoint(0x1F45F),
		    fromCodePoint(0x1F3BD),
		    fromCodePoint(0x1F631),
		    fromCodePoint(0x1F458),
		    fromCodePoint(0x1F456),
		    fromChars("\uD83C\uDDEF\uD83C\uDDF5"),
		    fromCodePoint(0x1F48E),
		    fromCodePoint(0x1F45C),
		    fromCodePoint(0x1F484),
		    fromCodePoint(0x1F64F),
		    fromCodePoint(0x1F460),
		    fromCodePoint(0x1F451),
		    fromCodePoint(0x1F48D),
		    fromCodePoint(0x1F4B0),
		    fromCodePoint(0x1F4B3),
		    fromCodePoint(0x1F4B4),
		    fromCodePoint(0x1F4A9),
		    fromCodePoint(0x1F4B5),
		    fromCodePoint(0x1F4B8),
		    fromCodePoint(0x1F4C8) };
}

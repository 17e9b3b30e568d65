/*
 * Draws each character with Java2D onto one page 512 pixels wide, packing glyphs left to right
 * with a 2-pixel gap and starting a new row when the next one would pass the right edge. For each
 * glyph it records the place, offsets and advance as a char line. It then crops the page to the
 * rows used and writes the PNG and the .fnt file.
 */
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.font.FontRenderContext;
import java.awt.font.GlyphVector;
import java.awt.image.BufferedImage;
import java.io.File;
import java.io.PrintWriter;

import javax.imageio.ImageIO;

/**
 * Writes a libGDX bitmap font (OUT.fnt, text format, and its page OUT.png: white glyphs on
 * transparent) from a TrueType font this machine has, for ASCII and Latin-1.
 * Usage: java -Djava.awt.headless=true tools/Fnt.java TTF SIZE OUT
 * e.g.   java tools/Fnt.java /usr/share/fonts/truetype/dejavu/DejaVuSans.ttf 40 src/main/assets/skins/uiskin/text
 */
public class Fnt {
	public static void main(String[] args) throws Exception {
		final Font font = Font.createFont(Font.TRUETYPE_FONT, new File(args[0])).deriveFont(Float.parseFloat(args[1]));
		final File out = new File(args[2]);
		final FontRenderContext frc = new FontRenderContext(null, true, true);
		final int ascent = (int) Math.ceil(font.getLineMetrics("Ag", frc).getAscent());
		// Both metrics come from the sample "Ag", rounded up; the line height has no leading, and
		// ascent also serves as base.
		final int lineHeight = ascent + (int) Math.ceil(font.getLineMetrics("Ag", frc).getDescent());
		final int pageWidth = 512;
		final StringBuilder chars = new StringBuilder();
		final BufferedImage page = new BufferedImage(pageWidth, 1024, BufferedImage.TYPE_INT_ARGB);
		final Graphics2D g = page.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_TEXT_ANTIALIASING, RenderingHints.VALUE_TEXT_ANTIALIAS_ON);
		g.setFont(font);
		int x = 2, y = 2, rowHeight = 0, count = 0;
		for (int c = 32; c < 256; c++) {
			if (c >= 127 && c < 160) continue;
			final GlyphVector gv = font.createGlyphVector(frc, new char[] { (char) c });
			final Rectangle b = gv.getPixelBounds(frc, 0, 0);
			final int advance = Math.round(gv.getGlyphMetrics(0).getAdvanceX());
			// An empty box, such as the one for a space, takes no room on the page but keeps its
			// advance.
			if (b.width == 0) b.setBounds(0, 0, 0, 0);
			if (x + b.width + 2 > pageWidth) { x = 2; y += rowHeight + 2; rowHeight = 0; }
			// Shifting by the box origin puts the glyph's top-left inked pixel at (x, y).
			g.drawGlyphVector(gv, x - b.x, y - b.y);
			// yoffset is ascent plus the box top, which is negative above the baseline; for
			// example, ascent 38 and a box top of -29 place the glyph 9 pixels below the top of
			// the line.
			chars.append(String.format("char id=%d x=%d y=%d width=%d height=%d xoffset=%d yoffset=%d xadvance=%d page=0 chnl=0%n",
					c, x, y, b.width, b.height, b.x, ascent + b.y, advance));
			x += b.width + 2;
			rowHeight = Math.max(rowHeight, b.height);
			count++;
		}
		final int height = y + rowHeight + 2;
		ImageIO.write(page.getSubimage(0, 0, pageWidth, height), "png", new File(out.getPath() + ".png"));
		try (PrintWriter w = new PrintWriter(out.getPath() + ".fnt", "UTF-8")) {
			w.printf("info face=\"%s\" size=%s bold=0 italic=0 charset=\"\" unicode=1 stretchH=100 smooth=1 aa=1 padding=0,0,0,0 spacing=1,1%n", font.getFontName(), args[1]);
			w.printf("common lineHeight=%d base=%d scaleW=%d scaleH=%d pages=1 packed=0%n", lineHeight, ascent, pageWidth, height);
			w.printf("page id=0 file=\"%s.png\"%nchars count=%d%n", out.getName(), count);
			w.print(chars);
		}
	}
}

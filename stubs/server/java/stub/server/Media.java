// Stand-in for the course platform's servers: the image, advert and video files its data points at.
package stub.server;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Locale;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

/**
 * Nothing binary is shipped: every image is an 8x8 PNG made here in one colour derived from its
 * name, and every video or other file is a few bytes of text. Served under {base}/img/, {base}/ad/
 * and {base}/media/.
 */
final class Media {
	private Media() {
	}

	static StubResponse serve(String path) {
		String name = path.substring(path.lastIndexOf('/') + 1);
		String lower = name.toLowerCase(Locale.ROOT);
		if (lower.endsWith(".png") || lower.endsWith(".jpg") || lower.endsWith(".jpeg") || lower.endsWith(".gif")) {
			return new StubResponse(200, "image/png", png(name.hashCode()));
		}
		String type = lower.endsWith(".mp4") ? "video/mp4"
				: lower.endsWith(".mp3") ? "audio/mpeg"
				: lower.endsWith(".zip") ? "application/zip"
				: "application/octet-stream";
		return new StubResponse(200, type, ("stand-in media file " + name + "\n").getBytes(StandardCharsets.UTF_8));
	}

	/** An 8x8 truecolour PNG filled with one colour taken from seed. */
	static byte[] png(int seed) {
		int size = 8;
		int r = (seed >> 16) & 0xff, g = (seed >> 8) & 0xff, b = seed & 0xff;
		ByteArrayOutputStream raw = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			raw.write(0); // filter: none
			for (int x = 0; x < size; x++) {
				raw.write(r);
				raw.write(g);
				raw.write(b);
			}
		}
		Deflater deflater = new Deflater();
		deflater.setInput(raw.toByteArray());
		deflater.finish();
		ByteArrayOutputStream z = new ByteArrayOutputStream();
		byte[] buf = new byte[1024];
		while (!deflater.finished()) {
			z.write(buf, 0, deflater.deflate(buf));
		}
		deflater.end();
		try {
			ByteArrayOutputStream png = new ByteArrayOutputStream();
			png.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
			ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
			DataOutputStream h = new DataOutputStream(ihdr);
			h.writeInt(size);
			h.writeInt(size);
			h.writeByte(8); // bit depth
			h.writeByte(2); // colour type: RGB
			h.writeByte(0);
			h.writeByte(0);
			h.writeByte(0);
			chunk(png, "IHDR", ihdr.toByteArray());
			chunk(png, "IDAT", z.toByteArray());
			chunk(png, "IEND", new byte[0]);
			return png.toByteArray();
		} catch (IOException e) {
			throw new IllegalStateException(e);
		}
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
		DataOutputStream d = new DataOutputStream(out);
		byte[] t = type.getBytes(StandardCharsets.ISO_8859_1);
		d.writeInt(data.length);
		d.write(t);
		d.write(data);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		d.writeInt((int) crc.getValue());
	}
}

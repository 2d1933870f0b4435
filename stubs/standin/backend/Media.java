/*
 * Part of the stand-in for the app's backend (see BackendServer): makes the image and audio files that
 * the backend's data points to. Images are real PNGs (solid colours, or a module pattern for the pass
 * code), audio is a real PCM WAV holding a sine tone.
 */
package standin.backend;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Media {

    /** Colour of the pixel at (x, y) as 0xRRGGBB. */
    interface Pixels {
        int rgb(int x, int y);
    }

    private Media() {
    }

    static byte[] solidPng(int width, int height, int rgb) {
        return png(width, height, (x, y) -> rgb);
    }

    /**
     * A square code image of 21 x 21 modules (with corner finder squares like a QR code) whose data
     * modules are the bits of the given seed. It identifies a user visually; it is not a standard QR
     * symbol.
     */
    static byte[] codePng(byte[] seed) {
        final int modules = 21, scale = 8, quiet = 4, size = (modules + 2 * quiet) * scale;
        return png(size, size, (x, y) -> {
            int mx = x / scale - quiet, my = y / scale - quiet;
            if (mx < 0 || my < 0 || mx >= modules || my >= modules) {
                return 0xFFFFFF;
            }
            boolean dark;
            // finder coordinates mirrored so that 0 is the outer edge and 7 the light separator
            int fx = mx < 8 ? mx : mx >= modules - 8 ? modules - 1 - mx : -1;
            int fy = my < 8 ? my : my >= modules - 8 ? modules - 1 - my : -1;
            if (fx >= 0 && fy >= 0 && !(mx >= modules - 8 && my >= modules - 8)) {
                // finder square: a dark ring, a light ring and a dark 3x3 centre
                int d = Math.max(Math.abs(fx - 3), Math.abs(fy - 3));
                dark = fx < 7 && fy < 7 && d != 2;
            } else {
                int bit = (my * modules + mx) % (seed.length * 8);
                dark = (seed[bit / 8] >> (bit % 8) & 1) == 1;
            }
            return dark ? 0x000000 : 0xFFFFFF;
        });
    }

    static byte[] png(int width, int height, Pixels pixels) {
        try {
            // raw scanlines: filter byte 0, then RGB triples
            byte[] raw = new byte[height * (1 + width * 3)];
            int i = 0;
            for (int y = 0; y < height; y++) {
                raw[i++] = 0;
                for (int x = 0; x < width; x++) {
                    int c = pixels.rgb(x, y);
                    raw[i++] = (byte) (c >> 16);
                    raw[i++] = (byte) (c >> 8);
                    raw[i++] = (byte) c;
                }
            }
            Deflater deflater = new Deflater(Deflater.BEST_SPEED);
            deflater.setInput(raw);
            deflater.finish();
            ByteArrayOutputStream idat = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            while (!deflater.finished()) {
                idat.write(buf, 0, deflater.deflate(buf));
            }
            deflater.end();

            ByteArrayOutputStream out = new ByteArrayOutputStream();
            out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'});
            ByteArrayOutputStream ihdr = new ByteArrayOutputStream();
            DataOutputStream d = new DataOutputStream(ihdr);
            d.writeInt(width);
            d.writeInt(height);
            d.write(new byte[]{8, 2, 0, 0, 0}); // 8 bits per sample, truecolour, deflate, no filter, no interlace
            chunk(out, "IHDR", ihdr.toByteArray());
            chunk(out, "IDAT", idat.toByteArray());
            chunk(out, "IEND", new byte[0]);
            return out.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws IOException {
        DataOutputStream d = new DataOutputStream(out);
        byte[] t = type.getBytes(StandardCharsets.US_ASCII);
        CRC32 crc = new CRC32();
        crc.update(t);
        crc.update(data);
        d.writeInt(data.length);
        d.write(t);
        d.write(data);
        d.writeInt((int) crc.getValue());
    }

    /** A mono 8 kHz 8-bit PCM WAV file with a sine tone of the given pitch, faded in and out. */
    static byte[] toneWav(int hz, int seconds) {
        final int rate = 8000, samples = rate * seconds, fade = rate / 20;
        byte[] wav = new byte[44 + samples];
        header(wav, samples, rate);
        for (int n = 0; n < samples; n++) {
            double gain = Math.min(1.0, Math.min(n, samples - 1 - n) / (double) fade);
            wav[44 + n] = (byte) (128 + Math.round(60 * gain * Math.sin(2 * Math.PI * hz * n / rate)));
        }
        return wav;
    }

    private static void header(byte[] wav, int dataBytes, int rate) {
        put(wav, 0, "RIFF");
        le(wav, 4, 36 + dataBytes, 4);
        put(wav, 8, "WAVEfmt ");
        le(wav, 16, 16, 4);      // fmt chunk size
        le(wav, 20, 1, 2);       // PCM
        le(wav, 22, 1, 2);       // mono
        le(wav, 24, rate, 4);
        le(wav, 28, rate, 4);    // byte rate: 1 byte per sample
        le(wav, 32, 1, 2);       // block align
        le(wav, 34, 8, 2);       // bits per sample
        put(wav, 36, "data");
        le(wav, 40, dataBytes, 4);
    }

    private static void put(byte[] b, int at, String s) {
        byte[] a = s.getBytes(StandardCharsets.US_ASCII);
        System.arraycopy(a, 0, b, at, a.length);
    }

    private static void le(byte[] b, int at, int value, int bytes) {
        for (int i = 0; i < bytes; i++) {
            b[at + i] = (byte) (value >> (8 * i));
        }
    }
}

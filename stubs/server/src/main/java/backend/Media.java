// Stand-in for the app's backend: media made on the fly. Audio is a 16-bit PCM mono WAV sine tone (live: endless,
// chunked, paced at real time after a lead; podcasts: finite, with Range). Images are solid-colour PNGs.
package backend;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.node.ObjectNode;
import com.sun.net.httpserver.HttpExchange;

import javax.imageio.ImageIO;
import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Media {
    static final int LEAD = 300, POD_RATE = 8000; // seconds of live audio sent ahead of real time; podcast sample rate
    static final Pattern LIVE = Pattern.compile("/live/([a-z0-9-]+)/(\\w+)\\.wav"), POD = Pattern.compile("/pod/(\\d+)\\.wav"),
            RANGE = Pattern.compile("bytes=(\\d*)-(\\d*)"), LOGO = Pattern.compile("/public/img/st/([a-z0-9-]+)-(\\d+)\\.(png|webp|jpg)"),
            FLAG = Pattern.compile("/public/flags/4x3/([a-z]+)\\.png"), COVER = Pattern.compile("/public/covers/(\\w+)-(\\d+)\\.png"),
            BG = Pattern.compile("/public/img/appbg/([\\w.-]+)"), CAM = Pattern.compile("/public/cam/([a-z0-9-]+)\\.png");
    static final Map<String, byte[]> cache = new ConcurrentHashMap<>();

    static long podcastBytes(JsonNode episode) { return 44L + episode.get("min").asLong() * 60 * POD_RATE * 2; }

    static void audio(HttpExchange ex, String p) throws IOException {
        Matcher live = LIVE.matcher(p), pod = POD.matcher(p);
        JsonNode e = pod.matches() ? Server.episode(pod.group(1)) : null;
        ex.getResponseHeaders().set("Content-Type", "audio/wav");
        if (live.matches()) {
            ObjectNode s = Server.bySlug.get(live.group(1));
            JsonNode v = null;
            if (s != null) for (JsonNode x : s.get("servers")) if (Server.t(x, "id").equals(live.group(2))) v = x;
            if (v == null || v.path("down").asBoolean()) { ex.sendResponseHeaders(v == null ? 404 : 503, -1); return; }
            int rate = v.get("kbps").asInt() * 1000 / 16;
            ex.getResponseHeaders().set("Cache-Control", "no-cache");
            ex.sendResponseHeaders(200, 0);
            write(ex.getResponseBody(), header(rate, -1), tone(rate, 220 + 55 * s.get("no").asInt()), 0, Long.MAX_VALUE, rate * 2L);
        } else if (e != null) {
            long total = podcastBytes(e), from = 0, to = total - 1;
            String range = ex.getRequestHeaders().getFirst("Range");
            Matcher r = range == null ? null : RANGE.matcher(range);
            ex.getResponseHeaders().set("Accept-Ranges", "bytes");
            if (r != null && r.matches() && !(r.group(1) + r.group(2)).isEmpty()) {
                if (r.group(1).isEmpty()) from = Math.max(0, total - Long.parseLong(r.group(2)));
                else {
                    from = Long.parseLong(r.group(1));
                    if (!r.group(2).isEmpty()) to = Math.min(to, Long.parseLong(r.group(2)));
                }
                if (from > to) {
                    ex.getResponseHeaders().set("Content-Range", "bytes */" + total);
                    ex.sendResponseHeaders(416, -1);
                    return;
                }
                ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + total);
            }
            ex.sendResponseHeaders(range != null && ex.getResponseHeaders().containsKey("Content-Range") ? 206 : 200, to - from + 1);
            write(ex.getResponseBody(), header(POD_RATE, total - 44), tone(POD_RATE, 330 + 55 * (int) (e.get("id").asLong() % 7)), from, to + 1, 0);
        } else ex.sendResponseHeaders(404, -1);
    }

    /** Writes bytes [from, end) of header + endless repeats of one second of samples, at most LEAD s ahead of real time if paced. */
    static void write(OutputStream o, byte[] head, byte[] second, long from, long end, long pace) throws IOException {
        long t0 = System.currentTimeMillis(), pos = from;
        if (pos < head.length) {
            int n = (int) Math.min(head.length - pos, end - pos);
            o.write(head, (int) pos, n);
            pos += n;
        }
        while (pos < end) {
            int i = (int) ((pos - head.length) % second.length), n = (int) Math.min(second.length - i, end - pos);
            while (pace > 0 && (pos - head.length) / pace > (System.currentTimeMillis() - t0) / 1000 + LEAD) sleep();
            o.write(second, i, n);
            pos += n;
        }
        o.flush();
    }

    static void sleep() {
        try { Thread.sleep(200); } catch (InterruptedException e) { Thread.currentThread().interrupt(); }
    }

    /** 44-byte WAV header, mono 16-bit; dataLen -1 = endless (sizes 0xFFFFFFFF). */
    static byte[] header(int rate, long dataLen) {
        ByteBuffer b = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        b.put("RIFF".getBytes()).putInt(dataLen < 0 ? -1 : (int) (36 + dataLen)).put("WAVEfmt ".getBytes())
                .putInt(16).putShort((short) 1).putShort((short) 1).putInt(rate).putInt(rate * 2).putShort((short) 2).putShort((short) 16)
                .put("data".getBytes()).putInt(dataLen < 0 ? -1 : (int) dataLen);
        return b.array();
    }

    /** One second of a sine tone; a whole number of Hz makes it loop seamlessly. */
    static byte[] tone(int rate, int hz) {
        return cache.computeIfAbsent("tone" + rate + "/" + hz, k -> {
            ByteBuffer b = ByteBuffer.allocate(rate * 2).order(ByteOrder.LITTLE_ENDIAN);
            for (int i = 0; i < rate; i++) b.putShort((short) (Math.sin(2 * Math.PI * hz * i / rate) * 8000));
            return b.array();
        });
    }

    static void image(HttpExchange ex, String p) throws IOException {
        byte[] png = cache.computeIfAbsent(p, Media::draw);
        if (png.length == 0) ex.sendResponseHeaders(404, -1);
        else Server.send(ex, 200, "image/png", png);
    }

    static byte[] draw(String p) {
        Matcher m;
        String color = null;
        int w = 64, h = 64;
        if ((m = LOGO.matcher(p)).matches() && Server.bySlug.containsKey(m.group(1))) {
            color = Server.bySlug.get(m.group(1)).get("color").asText();
            w = h = Math.min(1024, Integer.parseInt(m.group(2)));
        } else if ((m = FLAG.matcher(p)).matches()) {
            for (JsonNode c : Server.config.get("countries"))
                if (Server.t(c, "def_domain_file_name").equals(m.group(1))) color = Server.t(c, "color");
            w = 40;
            h = 30;
        } else if ((m = COVER.matcher(p)).matches() && Server.byRid.containsKey(m.group(1))) {
            JsonNode song = Server.byRid.get(m.group(1)).path("songs").path(Integer.parseInt(m.group(2)));
            if (!song.isMissingNode()) color = String.format("#%06x", (song.get(0).asText() + song.get(1).asText()).hashCode() & 0xFFFFFF);
            w = h = 300;
        } else if ((m = BG.matcher(p)).matches()) {
            for (JsonNode t : Server.config.get("appconfig").get("appbg"))
                if (Server.t(t, "file").equals(m.group(1))) color = Server.t(t, "color2");
            w = 360;
            h = 640;
        } else if ((m = CAM.matcher(p)).matches() && Server.bySlug.containsKey(m.group(1)) && Server.bySlug.get(m.group(1)).path("webcam").asBoolean()) {
            color = Server.bySlug.get(m.group(1)).get("color").asText();
            w = 640;
            h = 360;
        }
        if (color == null) return new byte[0];
        BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = img.createGraphics();
        g.setColor(Color.decode(color));
        g.fillRect(0, 0, w, h);
        g.dispose();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try { ImageIO.write(img, "png", out); } catch (IOException e) { throw new IllegalStateException(e); }
        return out.toByteArray();
    }
}

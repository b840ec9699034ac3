package net.lanritor.personal_module;

import static org.robolectric.Shadows.shadowOf;

import android.view.View;

import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.lanritor.testing.AppTestBase;

import org.robolectric.shadows.ShadowToast;



import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import javax.imageio.ImageIO;

/**
 * Messages and settings tests: other users act through the server's HTTP API, the way their own
 * app would.
 */
public abstract class PersonalServerTestBase extends AppTestBase {

    /** A call to the server's API as the user holding this token (null: anonymous). */
    protected static JsonObject api(String token, String method, String path, String json) {
        return JsonParser.parseString(new String(http(token, method, "api/v1/" + path, null,
                json == null ? null : json.getBytes(StandardCharsets.UTF_8)), StandardCharsets.UTF_8)).getAsJsonObject();
    }

    private static byte[] http(String token, String method, String path, String uploadToken, byte[] body) {
        try {
            HttpURLConnection c = (HttpURLConnection) new URL(SERVER.getBaseUrl() + path).openConnection();
            c.setRequestMethod(method);
            c.setRequestProperty("Content-Type", "application/json");
            if (token != null) c.setRequestProperty("userToken", token);
            if (uploadToken != null) c.setRequestProperty("token", uploadToken);
            if (body != null) {
                c.setDoOutput(true);
                try (OutputStream out = c.getOutputStream()) {
                    out.write(body);
                }
            }
            try (InputStream in = c.getInputStream()) {
                return in.readAllBytes();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Another user, logged in (registered on first use) without touching the app's storage: {token, id}. */
    protected static String[] other(String phone) {
        api(null, "POST", "user/login/sms", "{\"mobPhone\":\"" + phone + "\",\"areaCode\":\"86\"}");
        JsonObject data = api(null, "POST", "user/login", "{\"mobPhone\":\"" + phone + "\",\"smsCode\":\""
                + SERVER.lastSmsCode(phone) + "\",\"platform\":1}").getAsJsonObject("data");
        return new String[]{data.get("userToken").getAsString(), data.getAsJsonObject("user").get("id").getAsString()};
    }

    /** The app's user, logged in as the app stores it: {token, id}. */
    protected static String[] me(String phone) {
        JsonObject data = JsonParser.parseString(loginAs(phone)).getAsJsonObject().getAsJsonObject("data");
        return new String[]{data.get("userToken").getAsString(), data.getAsJsonObject("user").get("id").getAsString()};
    }

    /** Uploads an image as the user and returns the key the server keeps it under. */
    protected static String upload(String token, byte[] image) {
        String uploadToken = api(token, "GET", "upload/token?uploadType=image", null)
                .getAsJsonObject("data").get("token").getAsString();
        return JsonParser.parseString(new String(http(token, "POST", "v1/upload/file/image", uploadToken, image),
                StandardCharsets.UTF_8)).getAsJsonObject().get("data").getAsString();
    }

    /** A small PNG of one colour. */
    protected static byte[] png(int rgb) {
        BufferedImage image = new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB);
        for (int x = 0; x < 8; x++) for (int y = 0; y < 8; y++) image.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try {
            ImageIO.write(image, "png", out);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return out.toByteArray();
    }

    /** The text of the last toast, whether ToastUtils' own view or a plain text toast. */
    protected static String lastToast() {
        if (ShadowToast.getLatestToast() == null) return null;
        View view = ShadowToast.getLatestToast().getView();
        return view == null ? ShadowToast.getTextOfLatestToast()
                : ((TextView) view.findViewById(net.lanritor.base_module.R.id.tv_toastText)).getText().toString();
    }

    /** Clicks once the screens' click debounce (300 ms of real time since the last click) is over. */
    protected static void tap(View view) {
        try {
            Thread.sleep(350);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        view.performClick();
    }

    /** Lays the list out and returns the row view at this position. */
    protected static View row(RecyclerView rv, int position) {
        rv.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.EXACTLY));
        rv.layout(0, 0, 1080, 5000);
        return rv.findViewHolderForAdapterPosition(position).itemView;
    }

    protected static int count(RecyclerView rv) {
        return rv.getAdapter() == null ? 0 : rv.getAdapter().getItemCount();
    }
}

/*
 * Part of the stand-in server (see StubServer): the social feeds, news and gallery. The Facebook
 * page posts, the Twitter timeline and the Instagram media are computed from data/social/*.json
 * with times counted back from now, newest first, cut to the count and page asked; the news RSS
 * holds the items that carry every word of the query; the gallery answers the year asked; the
 * pictures are small solid-colour PNGs made from their names.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.data;
import static stubserver.StubServer.format;
import static stubserver.StubServer.route;
import static stubserver.StubServer.status;

class Social {

    static final String SOCIAL = "/MarathonProductMumbai/resources/Social/";
    static final String IMAGES = "http://" + Routes.BACKEND + SOCIAL + "image/";
    static final String NEWS = "www.race-news.example";

    static void register() {
        route(Routes.BACKEND, SOCIAL + "facebook", Social::facebook);
        route(Routes.BACKEND, SOCIAL + "tweets", Social::tweets);
        route(Routes.BACKEND, SOCIAL + "instagram", Social::instagram);
        route(Routes.BACKEND, SOCIAL + "image/", Social::image);
        route(Routes.BACKEND, Routes.DETAILS + "gallery", Social::gallery);
        route(NEWS, "/news", Social::news);
        route(NEWS, "/article/", Social::article);
        route("api.instagram.com", "/oauth/authorize", Social::instagramLogin);
    }

    /** The entries sorted newest first (smallest age), then the page of "count" (or "limit") asked. */
    static List<JsonObject> newestFirst(JsonArray entries, String ageKey, Request request) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        for (JsonElement entry : entries) {
            list.add(entry.getAsJsonObject());
        }
        list.sort((a, b) -> Double.compare(a.get(ageKey).getAsDouble(), b.get(ageKey).getAsDouble()));
        // Twitter v1.1 and Instagram v1 page with max_id and the Graph API with cursors, but this
        // stub takes a page number: count 5 with page 3 gives entries 10 to 14 of the sorted list,
        // and a missing count means all of them.
        int count = Integer.parseInt(request.param("count", request.param("limit", String.valueOf(list.size()))));
        int page = Math.max(1, Integer.parseInt(request.param("page", "1")));
        int from = Math.min(list.size(), (page - 1) * count);
        return list.subList(from, Math.min(list.size(), from + count));
    }

    static Date ago(JsonObject entry, String key, long unit) {
        return new Date(System.currentTimeMillis() - (long) (entry.get(key).getAsDouble() * unit));
    }

    static String text(JsonObject entry, String key) {
        return entry.has(key) ? entry.get(key).getAsString() : "";
    }

    /** Graph API page posts: {"data":[{"id":"page_post","created_time",...}]}. */
    static Reply facebook(Request request) throws IOException {
        JsonObject feed = data("social/facebook.json");
        JsonArray posts = new JsonArray();
        for (JsonObject post : newestFirst(feed.getAsJsonArray("posts"), "ageMinutes", request)) {
            JsonObject out = new JsonObject();
            out.addProperty("id", feed.get("page").getAsString() + "_" + post.get("post").getAsString());
            out.addProperty("created_time", format(ago(post, "ageMinutes", 60000L), "yyyy-MM-dd'T'HH:mm:ssZ", "UTC"));
            out.addProperty("message", text(post, "message"));
            out.addProperty("type", text(post, "type"));
            for (String key : new String[] {"link", "name", "object_id"}) {
                if (post.has(key)) {
                    out.addProperty(key, post.get(key).getAsString());
                }
            }
            if (post.has("picture")) {
                out.addProperty("picture", IMAGES + post.get("picture").getAsString() + ".png?size=thumb");
                out.addProperty("full_picture", IMAGES + post.get("picture").getAsString() + ".png");
            }
            if (post.has("shares")) {
                JsonObject shares = new JsonObject();
                shares.addProperty("count", post.get("shares").getAsInt());
                out.add("shares", shares);
            }
            posts.add(out);
        }
        JsonObject answer = new JsonObject();
        // The Graph API also sends a paging object with cursors and next and previous links, but
        // this answer holds only data.
        answer.add("data", posts);
        return Reply.json(answer);
    }

    /** A Twitter v1.1 user timeline: an array of tweets, newest first, "count" at most. */
    static Reply tweets(Request request) throws IOException {
        JsonObject feed = data("social/tweets.json");
        JsonObject owner = feed.getAsJsonObject("user");
        JsonArray timeline = new JsonArray();
        // The real timeline belongs to the user named by screen_name or user_id, but this stub
        // ignores both and always answers its one feed.
        for (JsonObject tweet : newestFirst(feed.getAsJsonArray("tweets"), "ageMinutes", request)) {
            String createdAt = format(ago(tweet, "ageMinutes", 60000L), "EEE MMM dd HH:mm:ss Z yyyy", "UTC");
            JsonObject out = new JsonObject();
            // Real tweets also carry id_str, the id as a string, but only the number is given
            // here.
            out.addProperty("id", tweet.get("id").getAsLong());
            out.addProperty("created_at", createdAt);
            out.addProperty("text", tweet.has("retweetOf") ? "RT @" + tweet.get("retweetOf").getAsString()
                    + ": " + text(tweet, "text") : text(tweet, "text"));
            out.addProperty("retweet_count", tweet.get("retweets").getAsInt());
            out.addProperty("favorite_count", tweet.get("favourites").getAsInt());
            if (tweet.has("replyTo")) {
                out.addProperty("in_reply_to_screen_name", tweet.get("replyTo").getAsString());
            } else {
                out.add("in_reply_to_screen_name", com.google.gson.JsonNull.INSTANCE);
            }
            out.add("user", twitterUser(owner.get("screen_name").getAsString(), owner.get("name").getAsString()));
            JsonObject entities = new JsonObject();
            JsonArray media = new JsonArray();
            if (tweet.has("media")) {
                JsonObject picture = new JsonObject();
                picture.addProperty("media_url", IMAGES + tweet.get("media").getAsString() + ".png");
                media.add(picture);
            }
            entities.add("media", media);
            out.add("entities", entities);
            if (tweet.has("retweetOf")) {
                JsonObject original = new JsonObject();
                // In the real API the retweeted status keeps its own id and the time it was first
                // posted, but here it has no id and takes the retweet's time.
                original.addProperty("created_at", createdAt);
                original.addProperty("text", text(tweet, "text"));
                original.add("user", twitterUser(tweet.get("retweetOf").getAsString(), tweet.get("retweetOf").getAsString()));
                out.add("retweeted_status", original);
            }
            timeline.add(out);
        }
        return Reply.json(timeline);
    }

    static JsonObject twitterUser(String screenName, String name) {
        JsonObject user = new JsonObject();
        user.addProperty("screen_name", screenName);
        user.addProperty("name", name);
        user.addProperty("profile_image_url", IMAGES + "tw-" + screenName + ".png");
        user.addProperty("profile_image_url_https", IMAGES + "tw-" + screenName + ".png");
        return user;
    }

    /** Instagram v1 recent media: {"data":[{"id","link","images",...}]}, "count" at most. */
    static Reply instagram(Request request) throws IOException {
        JsonObject feed = data("social/instagram.json");
        JsonObject owner = feed.getAsJsonObject("user");
        JsonArray media = new JsonArray();
        for (JsonObject post : newestFirst(feed.getAsJsonArray("posts"), "ageMinutes", request)) {
            String picture = IMAGES + "ig-" + post.get("code").getAsString() + ".png";
            JsonObject images = new JsonObject();
            for (String size : new String[] {"thumbnail", "low_resolution", "standard_resolution"}) {
                JsonObject image = new JsonObject();
                // Real image entries also give width and height and point at pictures of three
                // sizes, but here they differ only in the query, and the image route makes all
                // three 16x16 because it shrinks only on size=thumb.
                image.addProperty("url", picture + "?size=" + size);
                images.add(size, image);
            }
            JsonObject caption = new JsonObject();
            // Instagram v1 sent created_time as a string of Unix seconds, but here it is a number.
            caption.addProperty("created_time", ago(post, "ageMinutes", 60000L).getTime() / 1000);
            caption.addProperty("text", text(post, "caption"));
            JsonObject likes = new JsonObject();
            likes.addProperty("count", post.get("likes").getAsInt());
            JsonArray commentList = new JsonArray();
            for (JsonElement c : post.getAsJsonArray("comments")) {
                JsonObject from = new JsonObject();
                from.addProperty("username", c.getAsJsonArray().get(0).getAsString());
                JsonObject comment = new JsonObject();
                comment.add("from", from);
                comment.addProperty("text", c.getAsJsonArray().get(1).getAsString());
                commentList.add(comment);
            }
            JsonObject comments = new JsonObject();
            comments.addProperty("count", commentList.size());
            comments.add("data", commentList);
            JsonObject out = new JsonObject();
            out.addProperty("id", post.get("id").getAsString());
            out.addProperty("link", "https://www.instagram.com/p/" + post.get("code").getAsString() + "/");
            out.add("images", images);
            out.add("caption", caption);
            out.add("user", owner);
            out.add("likes", likes);
            out.add("comments", comments);
            media.add(out);
        }
        JsonObject answer = new JsonObject();
        // The real answer also held meta and pagination objects.
        answer.add("data", media);
        return Reply.json(answer);
    }

    /** The gallery of the year asked; a year without pictures answers a status the app shows. */
    static Reply gallery(Request request) throws IOException {
        String year = request.param("year", "");
        JsonObject years = data("social/gallery.json");
        JsonObject answer = new JsonObject();
        if (!years.has(year)) {
            answer.add("status", status("1", "No pictures for " + year));
            return Reply.json(answer);
        }
        JsonArray list = new JsonArray();
        int i = 0;
        for (JsonElement name : years.getAsJsonArray(year)) {
            String file = IMAGES + "gallery-" + year + "-" + (++i) + ".png";
            JsonObject image = new JsonObject();
            image.addProperty("imagePath", file);
            image.addProperty("iconPath", file + "?size=thumb");
            image.addProperty("imageName", name.getAsString());
            list.add(image);
        }
        answer.add("status", status("0", "successful"));
        answer.add("imageList", list);
        return Reply.json(answer);
    }

    static boolean matches(JsonObject item, String[] words) {
        String text = (text(item, "title") + " " + text(item, "description")).toLowerCase(Locale.ROOT);
        for (String word : words) {
            if (!word.isEmpty() && !text.contains(word.toLowerCase(Locale.ROOT))) {
                return false;
            }
        }
        return true;
    }

    /** News search as RSS 2.0: the items holding every word of q, newest first. */
    static Reply news(Request request) throws IOException {
        String[] words = request.param("q", "").trim().split("[\\s+]+");
        JsonArray found = new JsonArray();
        for (JsonElement item : data("social/news.json").getAsJsonArray("items")) {
            if (matches(item.getAsJsonObject(), words)) {
                found.add(item);
            }
        }
        StringBuilder rss = new StringBuilder("<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<rss version=\"2.0\"><channel>"
                + "<title>" + xml(request.param("q", "")) + " - News</title><link>http://" + NEWS + "/</link>");
        for (JsonObject item : newestFirst(found, "ageHours", request)) {
            rss.append("<item><title>").append(xml(text(item, "title"))).append("</title><link>http://").append(NEWS)
                    .append("/article/").append(text(item, "id")).append("</link><description>")
                    .append(xml(text(item, "description"))).append("</description><pubDate>")
                    .append(format(ago(item, "ageHours", 3600000L), "EEE, dd MMM yyyy HH:mm:ss Z", "Asia/Kolkata"))
                    .append("</pubDate></item>");
        }
        rss.append("</channel></rss>");
        return new Reply(200, "application/rss+xml; charset=utf-8", rss.toString());
    }

    /** The page of a news item. */
    static Reply article(Request request) throws IOException {
        String id = request.lastSegment();
        for (JsonElement element : data("social/news.json").getAsJsonArray("items")) {
            JsonObject item = element.getAsJsonObject();
            if (text(item, "id").equals(id)) {
                return new Reply(200, "text/html; charset=utf-8", "<html><head><title>" + xml(text(item, "title"))
                        + "</title></head><body><h1>" + xml(text(item, "title")) + "</h1><p>"
                        + xml(text(item, "description")) + "</p></body></html>");
            }
        }
        return Reply.notFound();
    }

    /** The Instagram log-in page of the sign-in step, for the app's client and redirect. */
    static Reply instagramLogin(Request request) {
        // The real authorize endpoint checks client_id and redirect_uri against a registered app,
        // but here both go into the form unchecked, and response_type and scope are ignored.
        return new Reply(200, "text/html; charset=utf-8", "<html><head><title>Log in - Instagram</title></head><body>"
                + "<form method=\"post\" action=\"/accounts/login/\"><input type=\"hidden\" name=\"client_id\" value=\""
                + xml(request.param("client_id", "")) + "\"/><input type=\"hidden\" name=\"redirect_uri\" value=\""
                + xml(request.param("redirect_uri", "")) + "\"/><input name=\"username\"/><input name=\"password\""
                + " type=\"password\"/><button>Log in</button></form></body></html>");
    }

    static String xml(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** A solid-colour PNG (16x16, or 4x4 for ?size=thumb) whose colour comes from its name. */
    static Reply image(Request request) throws IOException {
        String name = request.lastSegment();
        if (!name.matches("[A-Za-z0-9_-]+\\.png")) {
            return Reply.notFound();
        }
        int side = request.param("size", "").equals("thumb") ? 4 : 16;
        int rgb = name.hashCode() & 0xffffff;
        return new Reply(200, "image/png", StubServer.png(rgb, side));
    }
}

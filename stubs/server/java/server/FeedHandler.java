// Part of the API server stand-in: the feed service ("stars"), the Facebook Graph, Twitter REST and the Instagram
// media the social feed reads, from the documents under data/feed/ (kept in ApiServer.docs and updated here).
// The app reaches it through its settings custom_stars_server = ${server}/feed/stars/,
// custom_facebook_server = ${server}/feed/facebook/ and custom_twitter_server = ${server}/feed/twitter/.
//   /feed/stars/timelines/{id}/entries.json?since={s}&feed_ids=a,b  entries newer than since of those feeds, newest first
//   POST /feed/stars/questions/{id}.json answer_id=...                counts a vote; replies the question
//   /feed/stars/accounts/{a}/instagram/{id}/media.json?count={n}      the first n of the stored media
//   /feed/facebook/...   me, {page}/feed, {post}, {post}/comments, {post}/likes, {object}/picture, oauth/access_token
//   /feed/twitter/...    1.1/search/tweets.json, 1.1/statuses/user_timeline.json, 1.1/lists/statuses.json,
//                        1.1/statuses/retweet/{id}.json, 1.1/account/verify_credentials.json, 1.1/users/show.json,
//                        oauth/request_token, oauth/access_token, oauth2/token
// Other requests (timelines, feeds, customizations, challenges) are served as stored by ApiServer.
// In the feed documents ${now+N}, ${fbtime+N} and ${twtime+N} (N seconds, may be negative or left out) are replaced
// when the handler starts by that time as epoch seconds, Facebook time and Twitter time.
package server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TreeMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class FeedHandler implements HttpHandler {
    static final Pattern TIME = Pattern.compile("\\$\\{(now|fbtime|twtime)([+-]\\d+)?\\}");
    static final Pattern ENTRIES = Pattern.compile("/feed/stars/timelines/([^/]+)/entries\\.json");
    static final Pattern QUESTION = Pattern.compile("/feed/stars/questions/([^/]+)\\.json");
    static final Pattern MEDIA = Pattern.compile("/feed/stars/accounts/[^/]+/instagram/[^/]+/media\\.json");
    static final String FB = "/feed/facebook/";
    static final String TW = "/feed/twitter/";
    static final String FB_FORMAT = "yyyy-MM-dd'T'HH:mm:ssZ";
    static final String TW_FORMAT = "EEE MMM dd HH:mm:ss Z yyyy";
    static int ids = 1000;

    public FeedHandler() {
        long now = System.currentTimeMillis() / 1000;
        for (Map.Entry<String, byte[]> doc : ApiServer.docs.entrySet()) {
            if (doc.getKey().startsWith("/feed/") && doc.getKey().endsWith(".json")) {
                Matcher m = TIME.matcher(new String(doc.getValue(), StandardCharsets.UTF_8));
                StringBuffer text = new StringBuffer();
                while (m.find()) {
                    long t = now + (m.group(2) != null ? Long.parseLong(m.group(2).replace("+", "")) : 0);
                    m.appendReplacement(text, m.group(1).equals("now") ? String.valueOf(t)
                            : format(m.group(1).equals("fbtime") ? FB_FORMAT : TW_FORMAT, t));
                }
                m.appendTail(text);
                doc.setValue(text.toString().getBytes(StandardCharsets.UTF_8));
            }
        }
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        Map<String, String> params = new TreeMap<>();
        ApiServer.parseParams(exchange.getRequestURI().getRawQuery(), params);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        byte[] body = exchange.getRequestBody().readAllBytes();
        if (contentType != null && contentType.startsWith("application/x-www-form-urlencoded")) {
            ApiServer.parseParams(new String(body, StandardCharsets.UTF_8), params);
        }
        Object reply;
        synchronized (FeedHandler.class) {
            Matcher entries = ENTRIES.matcher(path);
            Matcher question = QUESTION.matcher(path);
            if (method.equals("GET") && entries.matches()) {
                reply = entries(path, params);
            } else if (method.equals("POST") && question.matches()) {
                reply = vote(path, params.get("answer_id"));
            } else if (method.equals("GET") && MEDIA.matcher(path).matches() && params.containsKey("count")) {
                reply = media(path, Integer.parseInt(params.get("count")));
            } else if (path.startsWith(FB)) {
                reply = facebook(method, path.substring(FB.length()), params);
            } else if (path.startsWith(TW)) {
                reply = twitter(method, path.substring(TW.length()), params);
            } else {
                exchange.setStreams(new java.io.ByteArrayInputStream(body), null); // the body read above, for ApiServer
                ApiServer.handle(exchange);
                return;
            }
        }
        if (reply instanceof byte[]) {
            send(exchange, 200, "image/png", (byte[]) reply);
            return;
        }
        String text = reply == null ? null : reply.toString().replace("${server}", "http://127.0.0.1:" + exchange.getLocalAddress().getPort());
        System.out.println(method + " " + exchange.getRequestURI() + " -> " + (text == null ? 404 : 200));
        // Unlike the Graph and Twitter APIs, which send a JSON error object, this stub answers a
        // request it cannot serve with a bare 404 and no body.
        send(exchange, text == null ? 404 : 200, text != null && text.startsWith("oauth_") ? "application/x-www-form-urlencoded"
                : "application/json; charset=utf-8", text == null ? null : text.getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange exchange, int status, String type, byte[] reply) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, reply == null || reply.length == 0 ? -1 : reply.length);
        try (OutputStream os = exchange.getResponseBody()) {
            if (reply != null) os.write(reply);
        }
    }

    static JsonElement doc(String path) {
        byte[] doc = ApiServer.docs.get(path);
        return doc == null ? null : ApiServer.parse(doc);
    }

    /** The stored media page with its first count media (the newest: they are stored newest first). */
    static JsonObject media(String path, int count) {
        JsonElement page = doc(path);
        if (page == null) {
            return null;
        }
        JsonArray media = new JsonArray();
        for (JsonElement item : page.getAsJsonObject().getAsJsonArray("data")) {
            if (media.size() < count) {
                media.add(item);
            }
        }
        page.getAsJsonObject().add("data", media);
        return page.getAsJsonObject();
    }

    static void store(String path, JsonElement json) {
        ApiServer.docs.put(path, json.toString().getBytes(StandardCharsets.UTF_8));
    }

    static String format(String pattern, long seconds) {
        SimpleDateFormat format = new SimpleDateFormat(pattern, Locale.US);
        format.setTimeZone(java.util.TimeZone.getTimeZone("UTC"));
        return format.format(new Date(seconds * 1000));
    }

    static long parseTime(String pattern, String time) {
        try {
            return new SimpleDateFormat(pattern, Locale.US).parse(time).getTime() / 1000;
        } catch (ParseException e) {
            return 0;
        }
    }

    static String str(JsonObject o, String key) {
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : null;
    }

    // ---- feed service ----

    /** Entries newer than since (epoch seconds) whose feed_ids include one of feed_ids (when given), newest first. */
    static JsonArray entries(String path, Map<String, String> params) {
        JsonElement all = doc(path);
        JsonArray result = new JsonArray();
        if (all == null) return result;
        long since = params.containsKey("since") ? Long.parseLong(params.get("since")) : 0;
        List<String> feeds = params.containsKey("feed_ids") ? Arrays.asList(params.get("feed_ids").split(",")) : null;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : all.getAsJsonArray()) {
            JsonObject entry = e.getAsJsonObject();
            boolean inFeeds = feeds == null;
            for (JsonElement feed : entry.has("feed_ids") ? entry.getAsJsonArray("feed_ids") : new JsonArray()) {
                inFeeds |= feeds != null && feeds.contains(feed.getAsString());
            }
            if (entry.get("timestamp").getAsLong() > since && inFeeds) list.add(entry);
        }
        list.sort((a, b) -> Long.compare(b.get("timestamp").getAsLong(), a.get("timestamp").getAsLong()));
        list.forEach(result::add);
        return result;
    }

    /** Adds one vote to the answer and replies the question. */
    static JsonElement vote(String path, String answerId) {
        JsonElement question = doc(path);
        if (question == null || answerId == null) return null;
        for (JsonElement e : question.getAsJsonObject().getAsJsonArray("answers")) {
            JsonObject answer = e.getAsJsonObject();
            if (answerId.equals(str(answer, "id"))) {
                answer.addProperty("count", (answer.has("count") ? answer.get("count").getAsInt() : 0) + 1);
            }
        }
        store(path, question);
        return question;
    }

    // ---- Facebook Graph: pages in facebook/pages/{page}.json as {"data": [posts]}, the user in facebook/me.json ----

    static Object facebook(String method, String path, Map<String, String> params) {
        String[] parts = path.split("/");
        // The Graph checks the code, client id and secret here. This stub ignores them, so any
        // call gets a new token.
        if (path.equals("oauth/access_token")) {
            JsonObject token = new JsonObject();
            token.addProperty("access_token", "fb-token-" + (ids++));
            token.addProperty("token_type", "bearer");
            token.addProperty("expires_in", 5184000);
            return token;
        }
        if (path.equals("me")) {
            // The same stored user comes back whatever access token is sent. The Graph answers for
            // the user the token belongs to.
            return doc(FB + "me.json");
        }
        String pageDoc = FB + "pages/" + parts[0] + ".json";
        if (parts.length == 2 && parts[1].equals("feed")) {
            JsonElement page = doc(pageDoc);
            if (page == null) return null;
            if (method.equals("POST")) {
                // The Graph replies to a publish with only the new id, such as {"id": "..."}. This
                // stub returns the whole new post, and the same holds for a new comment below.
                JsonObject post = newPost(parts[0] + "_" + (ids++), params.get("message"));
                post.addProperty("type", "status");
                page.getAsJsonObject().getAsJsonArray("data").add(post);
                store(pageDoc, page);
                return post;
            }
            return pageFeed(page.getAsJsonObject().getAsJsonArray("data"), params);
        }
        String[] found = findPost(parts[0]);
        if (found == null) return null;
        JsonObject page = doc(found[0]).getAsJsonObject();
        JsonObject post = null;
        for (JsonElement e : page.getAsJsonArray("data")) {
            if (e.getAsJsonObject().get("id").getAsString().equals(found[1])) post = e.getAsJsonObject();
        }
        if (parts.length == 1 && method.equals("GET")) {
            return post;
        }
        // The Graph answers {object}/picture with a redirect to the image. This stub sends the
        // bytes with status 200, but only for a picture stored on this server; any other picture
        // gives 404.
        if (parts.length == 2 && parts[1].equals("picture")) {
            return picture(post);
        }
        if (parts.length == 2 && parts[1].equals("comments") && method.equals("POST")) {
            JsonObject comment = newPost(post.get("id").getAsString() + "_" + (ids++), params.get("message"));
            edge(post, "comments").add(comment);
            store(found[0], page);
            return comment;
        }
        // The Graph lists the likes on a GET. Here every method first removes this user's like, so
        // a GET unlikes just as a DELETE does, and the reply is always true.
        if (parts.length == 2 && parts[1].equals("likes")) {
            JsonArray likes = edge(post, "likes");
            // This stub takes the liker from the user_id parameter, or an empty string when it is
            // missing. The Graph takes the liker from the access token.
            String user = params.getOrDefault("user_id", "");
            for (int i = likes.size() - 1; i >= 0; i--) {
                if (user.equals(str(likes.get(i).getAsJsonObject(), "id"))) likes.remove(i);
            }
            if (method.equals("POST")) {
                JsonObject like = new JsonObject();
                like.addProperty("id", user);
                likes.add(like);
            }
            store(found[0], page);
            return new com.google.gson.JsonPrimitive(true);
        }
        return null;
    }

    /** Posts created after since and before until (epoch seconds), newest first, at most limit. */
    static JsonObject pageFeed(JsonArray posts, Map<String, String> params) {
        long since = params.containsKey("since") ? Long.parseLong(params.get("since")) : 0;
        long until = params.containsKey("until") ? Long.parseLong(params.get("until")) : Long.MAX_VALUE;
        int limit = params.containsKey("limit") ? Integer.parseInt(params.get("limit")) : 25;
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : posts) {
            long created = parseTime(FB_FORMAT, e.getAsJsonObject().get("created_time").getAsString());
            if (created > since && created < until) list.add(e.getAsJsonObject());
        }
        list.sort((a, b) -> Long.compare(parseTime(FB_FORMAT, b.get("created_time").getAsString()),
                parseTime(FB_FORMAT, a.get("created_time").getAsString())));
        JsonArray data = new JsonArray();
        list.stream().limit(limit).forEach(data::add);
        // The reply carries only data. The Graph also sends a paging object with next and previous
        // links, so a client here never gets a page after this one.
        JsonObject feed = new JsonObject();
        feed.add("data", data);
        return feed;
    }

    /** {page document, post id} of the post with this id or object_id. */
    static String[] findPost(String id) {
        for (Map.Entry<String, byte[]> doc : ApiServer.docs.entrySet()) {
            if (doc.getKey().startsWith(FB + "pages/")) {
                for (JsonElement e : ApiServer.parse(doc.getValue()).getAsJsonObject().getAsJsonArray("data")) {
                    JsonObject post = e.getAsJsonObject();
                    if (id.equals(str(post, "id")) || id.equals(str(post, "object_id"))) {
                        return new String[]{doc.getKey(), str(post, "id")};
                    }
                }
            }
        }
        return null;
    }

    static JsonArray edge(JsonObject post, String name) {
        if (!post.has(name)) {
            JsonObject edge = new JsonObject();
            edge.add("data", new JsonArray());
            post.add(name, edge);
        }
        return post.getAsJsonObject(name).getAsJsonArray("data");
    }

    static JsonObject newPost(String id, String message) {
        JsonObject post = new JsonObject();
        post.addProperty("id", id);
        post.addProperty("message", message);
        post.addProperty("created_time", format(FB_FORMAT, System.currentTimeMillis() / 1000));
        JsonElement me = doc(FB + "me.json");
        if (me != null) post.add("from", me);
        return post;
    }

    /** The bytes of the post's picture when it is a document of this server (e.g. ${server}/images/red.png). */
    static Object picture(JsonObject post) {
        String url = post != null ? str(post, "picture") : null;
        if (url == null || !url.startsWith("${server}/")) return null;
        return ApiServer.docs.get(url.substring("${server}".length()));
    }

    // ---- Twitter REST 1.1: users, tweets and lists in twitter/data.json ----

    static Object twitter(String method, String path, Map<String, String> params) {
        // This stub checks no OAuth signature or bearer token on any request. The Twitter API
        // rejects calls without valid authentication.
        JsonObject data = doc(TW + "data.json").getAsJsonObject();
        switch (path) {
            case "oauth/request_token":
                // The token secrets are fixed strings here, not fresh values for each token as the
                // service issues.
                return "oauth_token=request-" + (ids++) + "&oauth_token_secret=request-secret&oauth_callback_confirmed=true";
            case "oauth/access_token":
                JsonObject me = user(data, str(data, "me"));
                return "oauth_token=access-" + (ids++) + "&oauth_token_secret=access-secret&user_id=" + str(me, "id")
                        + "&screen_name=" + str(me, "screen_name");
            case "oauth2/token":
                JsonObject token = new JsonObject();
                token.addProperty("token_type", "bearer");
                token.addProperty("access_token", "app-token-" + (ids++));
                return token;
            case "1.1/account/verify_credentials.json":
                return user(data, str(data, "me"));
            case "1.1/users/show.json":
                for (JsonElement u : data.getAsJsonArray("users")) {
                    if (str(u.getAsJsonObject(), "id").equals(params.get("user_id"))
                            || str(u.getAsJsonObject(), "screen_name").equals(params.get("screen_name"))) return u;
                }
                return null;
            case "1.1/search/tweets.json":
                JsonObject result = new JsonObject();
                result.add("statuses", timeline(data, params, t -> matches(t, params.getOrDefault("q", ""))));
                JsonObject meta = new JsonObject();
                meta.addProperty("query", params.getOrDefault("q", ""));
                meta.addProperty("count", result.getAsJsonArray("statuses").size());
                // completed_in, max_id and refresh_url are fixed values here. The real search
                // reports them for each query.
                meta.addProperty("completed_in", 0.01);
                meta.addProperty("max_id", 0);
                meta.addProperty("since_id", params.getOrDefault("since_id", "0"));
                meta.addProperty("refresh_url", "");
                result.add("search_metadata", meta);
                return result;
            case "1.1/statuses/user_timeline.json":
                return timeline(data, params, t -> str(t, "user").equalsIgnoreCase(params.getOrDefault("screen_name", "")));
            case "1.1/lists/statuses.json":
                List<String> members = listMembers(data, params);
                return timeline(data, params, t -> members.contains(str(t, "user")));
        }
        Matcher retweet = Pattern.compile("1\\.1/statuses/retweet/(\\d+)\\.json").matcher(path);
        // A tweet already marked retweeted is counted again on each POST. The Twitter API refuses
        // a second retweet of the same tweet with an error.
        if (retweet.matches() && method.equals("POST")) {
            for (JsonElement e : data.getAsJsonArray("tweets")) {
                JsonObject tweet = e.getAsJsonObject();
                if (str(tweet, "id").equals(retweet.group(1))) {
                    tweet.addProperty("retweet_count", tweet.get("retweet_count").getAsInt() + 1);
                    tweet.addProperty("retweeted", true);
                    store(TW + "data.json", data);
                    JsonObject status = status(data, tweet);
                    JsonObject own = status(data, tweet);
                    own.addProperty("id", ids++);
                    own.add("user", user(data, str(data, "me")));
                    own.add("retweeted_status", status);
                    return own;
                }
            }
        }
        return null;
    }

    /**
     * Only " OR " is understood, and each term is a case-insensitive substring test on the text.
     * For example, "cat" matches "Concatenate". Twitter search also applies quoting, word
     * boundaries and other operators.
     */
    static boolean matches(JsonObject tweet, String query) {
        for (String term : query.split(" OR ")) {
            if (!term.isBlank() && str(tweet, "text").toLowerCase(Locale.US).contains(term.trim().toLowerCase(Locale.US))) return true;
        }
        return false;
    }

    static List<String> listMembers(JsonObject data, Map<String, String> params) {
        for (JsonElement e : data.getAsJsonArray("lists")) {
            JsonObject list = e.getAsJsonObject();
            if (str(list, "id").equals(params.get("list_id")) || (str(list, "slug").equals(params.get("slug"))
                    && str(list, "owner").equalsIgnoreCase(params.getOrDefault("owner_screen_name", "")))) {
                List<String> members = new ArrayList<>();
                list.getAsJsonArray("members").forEach(m -> members.add(m.getAsString()));
                return members;
            }
        }
        return new ArrayList<>();
    }

    /** The matching tweets after since_id and up to max_id, newest (highest id) first, at most count. */
    static JsonArray timeline(JsonObject data, Map<String, String> params, java.util.function.Predicate<JsonObject> filter) {
        long since = Long.parseLong(params.getOrDefault("since_id", "0"));
        long max = Long.parseLong(params.getOrDefault("max_id", String.valueOf(Long.MAX_VALUE)));
        // This stub puts no upper bound on count. The Twitter API caps it, for example at 200 for
        // a user timeline.
        int count = Integer.parseInt(params.getOrDefault("count", "20"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : data.getAsJsonArray("tweets")) {
            JsonObject tweet = e.getAsJsonObject();
            long id = tweet.get("id").getAsLong();
            if (id > since && id <= max && filter.test(tweet)) list.add(tweet);
        }
        list.sort((a, b) -> Long.compare(b.get("id").getAsLong(), a.get("id").getAsLong()));
        JsonArray result = new JsonArray();
        list.stream().limit(count).forEach(t -> result.add(status(data, t)));
        return result;
    }

    static JsonObject user(JsonObject data, String screenName) {
        for (JsonElement u : data.getAsJsonArray("users")) {
            if (str(u.getAsJsonObject(), "screen_name").equalsIgnoreCase(screenName)) return u.getAsJsonObject();
        }
        return new JsonObject();
    }

    /** A stored tweet {id, user, text, created_at, retweet_count, retweeted, media: {url, w, h}, url} as a status. */
    static JsonObject status(JsonObject data, JsonObject tweet) {
        JsonObject status = new JsonObject();
        status.add("id", tweet.get("id"));
        status.addProperty("id_str", str(tweet, "id"));
        status.addProperty("text", str(tweet, "text"));
        status.addProperty("created_at", str(tweet, "created_at"));
        status.addProperty("source", "web");
        status.add("retweet_count", tweet.get("retweet_count"));
        status.addProperty("retweeted", tweet.has("retweeted") && tweet.get("retweeted").getAsBoolean());
        status.add("user", user(data, str(tweet, "user")));
        JsonObject entities = new JsonObject();
        JsonArray urls = new JsonArray();
        if (tweet.has("url")) {
            urls.add(urlEntity(str(tweet, "url")));
        }
        entities.add("urls", urls);
        // Hashtags and mentions are always empty, and url entities get indices [0, 0]. Twitter
        // fills these entities from the tweet text with real character offsets.
        entities.add("hashtags", new JsonArray());
        entities.add("user_mentions", new JsonArray());
        if (tweet.has("media")) {
            JsonObject stored = tweet.getAsJsonObject("media");
            JsonObject media = urlEntity(str(stored, "url"));
            // Each call draws a new id from the counter, so the same tweet's media gets a
            // different id in every reply. Twitter keeps a media id stable.
            media.addProperty("id", ids++);
            media.addProperty("media_url", str(stored, "url"));
            media.addProperty("media_url_https", str(stored, "url"));
            media.addProperty("type", "photo");
            JsonObject sizes = new JsonObject();
            // All four sizes carry the one stored width and height. On Twitter the thumb, small,
            // medium and large sizes have their own dimensions.
            for (String size : new String[]{"thumb", "small", "medium", "large"}) {
                JsonObject s = new JsonObject();
                s.add("w", stored.get("w"));
                s.add("h", stored.get("h"));
                s.addProperty("resize", "fit");
                sizes.add(size, s);
            }
            media.add("sizes", sizes);
            JsonArray medias = new JsonArray();
            medias.add(media);
            entities.add("media", medias);
        }
        status.add("entities", entities);
        return status;
    }

    static JsonObject urlEntity(String url) {
        JsonObject entity = new JsonObject();
        entity.addProperty("url", url);
        entity.addProperty("expanded_url", url);
        entity.addProperty("display_url", url.replaceFirst("^https?://", ""));
        JsonArray indices = new JsonArray();
        indices.add(0);
        indices.add(0);
        entity.add("indices", indices);
        return entity;
    }
}

/*
 * Part of the stand-in server (see StubServer): the charity and partners lists of the marathon
 * backend, from data/charity-ngos.json and data/charity-partners.json, and the partners' logos,
 * solid-colour PNGs made from the colour the data gives each of them.
 */
package stubserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.IOException;
import java.util.Locale;

import stubserver.StubServer.Reply;
import stubserver.StubServer.Request;

import static stubserver.StubServer.data;
import static stubserver.StubServer.route;

class Charity {

    static void register() {
        route(Routes.BACKEND, Routes.DETAILS + "charity", Charity::charity);
        route(Routes.BACKEND, Routes.DETAILS + "partners", Charity::partners);
        route(Routes.BACKEND, Routes.DETAILS + "logo/", Charity::logo);
    }

    /** The causes in the data's order, each with its NGOs, their cause and their donation page. */
    static Reply charity(Request request) throws IOException {
        JsonObject data = data("charity-ngos.json");
        String donate = data.get("donatePage").getAsString();
        JsonArray causes = new JsonArray();
        for (JsonElement element : data.getAsJsonArray("causes")) {
            JsonObject cause = element.getAsJsonObject();
            JsonArray ngos = new JsonArray();
            for (JsonElement ngoElement : cause.getAsJsonArray("ngos")) {
                JsonObject ngo = new JsonObject();
                ngo.add("cause", cause.get("cause"));
                ngo.add("ngoname", ngoElement.getAsJsonObject().get("ngoname"));
                ngo.addProperty("pageliink", donate + ngoElement.getAsJsonObject().get("page").getAsString());
                ngos.add(ngo);
            }
            JsonObject answer = new JsonObject();
            answer.add("cause", cause.get("cause"));
            answer.add("ngoList", ngos);
            causes.add(answer);
        }
        return Reply.json(causes);
    }

    /** A logo's file name: the title in lower case, runs of other characters made one dash. */
    static String slug(String title) {
        return title.toLowerCase(Locale.ROOT).replaceAll("[^a-z0-9]+", "-").replaceAll("^-|-$", "");
    }

    static JsonArray withLogos(JsonArray entries, Request request) {
        JsonArray list = new JsonArray();
        for (JsonElement element : entries) {
            String title = element.getAsJsonObject().get("title").getAsString();
            JsonObject entry = new JsonObject();
            entry.addProperty("imageurl", "http://" + request.host + Routes.DETAILS + "logo/" + slug(title) + ".png");
            entry.addProperty("title", title);
            list.add(entry);
        }
        return list;
    }

    /** One element holding the sponsors and the partners, each with the address of its logo. */
    static Reply partners(Request request) throws IOException {
        JsonObject data = data("charity-partners.json");
        JsonObject both = new JsonObject();
        both.add("sponsorList", withLogos(data.getAsJsonArray("sponsors"), request));
        both.add("partnerList", withLogos(data.getAsJsonArray("partners"), request));
        JsonArray answer = new JsonArray();
        answer.add(both);
        return Reply.json(answer);
    }

    /** logo/<name>.png: a 64 x 64 PNG in the colour of the sponsor or partner of that name. */
    static Reply logo(Request request) throws IOException {
        String name = request.lastSegment().replaceFirst("\\.png$", "");
        JsonObject data = data("charity-partners.json");
        for (String kind : new String[] {"sponsors", "partners"}) {
            for (JsonElement element : data.getAsJsonArray(kind)) {
                JsonObject entry = element.getAsJsonObject();
                if (slug(entry.get("title").getAsString()).equals(name)) {
                    return new Reply(200, "image/png", StubServer.png(Integer.parseInt(entry.get("colour").getAsString(), 16), 64));
                }
            }
        }
        return Reply.notFound();
    }
}

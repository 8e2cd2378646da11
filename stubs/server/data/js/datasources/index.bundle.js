// Data-source pipes bundle, run by the app's JSManager (in Rhino). JSManager calls
// new zappPipes.ZappPipesGetter().get(path, callback) and reads the callback's result
// {code, response: <feed or entry JSON text>, "calletro:type": {"calletro:type": "feed"|"entry"}}.
// A path is either a plain http(s) url of a JSON document or "<provider>://fetchData?url=<encoded url>[&type=feed|entry]".
// A document with "entry" (or a "type" value) is passed on as it is; a list of items becomes a feed of entries.
var zappPipes = (function () {
    function parseQuery(path) {
        var params = {};
        var query = path.indexOf("?") >= 0 ? path.substring(path.indexOf("?") + 1) : "";
        query.split("&").forEach(function (pair) {
            if (!pair) return;
            var eq = pair.indexOf("=");
            params[decodeURIComponent(eq < 0 ? pair : pair.substring(0, eq))] = eq < 0 ? "" : decodeURIComponent(pair.substring(eq + 1));
        });
        return params;
    }

    function toEntry(item, index) {
        return {
            type: {value: item.type || "article"},
            id: String(item.id != null ? item.id : index + 1),
            title: item.title || item.name || "",
            summary: item.summary || item.description || "",
            link: item.link ? {href: item.link, rel: "alternate"} : undefined,
            extensions: item.extensions || {}
        };
    }

    function toDocument(data, params) {
        if (data && (data.entry || (data.type && data.type.value))) return data;
        var items = Array.isArray(data) ? data : (data && data.items) || [];
        return {type: {value: "feed"}, id: params.url, title: (data && data.title) || "", entry: items.map(toEntry)};
    }

    function ZappPipesGetter() {
    }

    ZappPipesGetter.prototype.get = function (path, callback) {
        var params = /^https?:/.test(path) ? {url: path} : parseQuery(path);
        if (!params.url) {
            callback({code: 400, message: "no url in data source path " + path});
            return;
        }
        var xhr = new XMLHttpRequest();
        xhr.onload = function () {
            try {
                var doc = toDocument(JSON.parse(xhr.responseText), params);
                var type = params.type || doc.type.value;
                callback({code: 200, response: JSON.stringify(doc), "calletro:type": {"calletro:type": type === "entry" ? "entry" : "feed"}});
            } catch (e) {
                callback({code: 500, message: "bad data source response: " + e.message});
            }
        };
        xhr.onerror = function (error) {
            callback({code: 500, message: String(xhr.error || error)});
        };
        xhr.open("GET", params.url, true);
        xhr.setRequestHeader("Accept", "application/json");
        xhr.send();
        console.log("data source request " + params.url + " (app " + getAppData().bundleIdentifier + ")");
    };

    window.onerror = function (stack, source, line) {
        console.error("pipes bundle error at line " + line + ": " + stack);
    };

    return {ZappPipesGetter: ZappPipesGetter};
})();

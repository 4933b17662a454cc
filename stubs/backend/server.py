# Stand-in for the app's server, archive.org and api.soundcloud.com, which the app can't reach here.
# The app's server is HTTP on 127.0.0.1:8089 (string resource server_url); archive.org and
# api.soundcloud.com share one HTTPS listener on 127.0.0.1:443, told apart by the Host header.
# Every reply is computed from catalog.json and the mp3 files in mp3/. Python 3 standard library.
# Start: python3 stubs/backend/server.py   (prints one line when both listeners are ready)
import json
import os
import ssl
import sys
import threading
from http.server import BaseHTTPRequestHandler, ThreadingHTTPServer
from urllib.parse import parse_qs, quote, unquote, urlsplit

HERE = os.path.dirname(os.path.abspath(__file__))
HTTP_PORT, HTTPS_PORT = 8089, 443
SELF = "127.0.0.1:%d" % HTTP_PORT

with open(os.path.join(HERE, "catalog.json"), encoding="utf-8") as f:
    CATALOG = json.load(f)
SONGS = {s["id"]: s for s in CATALOG["songs"]}
ALBUMS = {a["id"]: a for a in CATALOG["albums"]}
CLIENT_ID = CATALOG["settings"]["api_key_soundcloud"]
NOT_FOUND = (404, {"error": "not found"})


def matches(song, term):
    term = term.lower()
    return term in song["title"].lower() or term in song["artist"].lower()


def mp3(name):
    path = os.path.join(HERE, "mp3", name)
    if name != os.path.basename(name) or not name.endswith(".mp3") or not os.path.isfile(path):
        return NOT_FOUND
    with open(path, "rb") as f:
        return 200, f.read(), "audio/mpeg"


# ---- the app's server ------------------------------------------------------------------------

def settings():
    # The settings object as catalog.json gives it, plus the album list AlbumMp3Fragment reads
    # (JsonParser.parseAlbumSounds: Title = shown title, Artist = second line,
    # Kw_Search = "ARCHIVE-<archive.org id>" or "SERVER-<api.php cat_id>").
    out = dict(CATALOG["settings"])
    out["album_sound_data"] = [{"Title": a["title"], "Artist": a["artist"],
                                "Kw_Search": a["source"] + "-" + a["id"]} for a in CATALOG["albums"]]
    return out


def channel_list(songs):
    # The shape of JsonParser.parseChannelList.
    return {"SongChannelList": [{"id": s["id"], "video_title": s["title"], "category_name": s["artist"],
                                 "video_description": s["description"],
                                 "video_url": "http://%s/mp3/%s" % (SELF, s["file"])} for s in songs]}


def category(cat_id):
    # A category of catalog.json, or a SERVER album (AlbumShowListActivity asks by its id).
    ids = CATALOG["categories"].get(cat_id)
    album = ALBUMS.get(cat_id)
    if ids is None and album and album["source"] == "SERVER":
        ids = album["songs"]
    return [SONGS[i] for i in ids or []]


def app_server(path, q):
    if path == "/data_app.php":
        return (200, settings()) if q.get("cek_data_aplikasi") == "1" else (400, {"error": "bad request"})
    if path == "/api.php":
        return 200, channel_list(category(q.get("cat_id", "")))
    if path == "/api_search.php":
        found = [s for s in CATALOG["songs"] if matches(s, q.get("cari_lagu", ""))]
        return 200, channel_list(found[to_int(q.get("offset"), 0):])
    if path.startswith("/mp3/"):
        return mp3(path[len("/mp3/"):])
    return None


# ---- archive.org -------------------------------------------------------------------------------

def archive_item(item_id):
    album = ALBUMS.get(item_id)
    return album if album and album["source"] == "ARCHIVE" else None


def metadata(album):
    # JsonParser.parseFileList builds "http://" + d1 + dir + "/" + name, so d1/dir point back at
    # this stand-in's HTTP listener, which serves /download/<id>/<name> (so does the HTTPS one).
    files = [{"name": SONGS[i]["file"], "source": "original", "format": "VBR MP3",
              "title": SONGS[i]["title"], "creator": SONGS[i]["artist"], "album": album["title"],
              "size": str(os.path.getsize(os.path.join(HERE, "mp3", SONGS[i]["file"])))}
             for i in album["songs"]]
    files.append({"name": album["id"] + "_meta.xml", "source": "metadata", "format": "Metadata"})
    return {"d1": SELF, "d2": SELF, "server": SELF, "dir": "/download/" + album["id"], "files": files,
            "metadata": {"identifier": album["id"], "title": album["title"],
                         "creator": album["artist"], "mediatype": "audio"}}


def archive(path):
    parts = path.split("/")  # "", "metadata", id  /  "", "download", id, name
    if len(parts) == 3 and parts[1] == "metadata" and archive_item(parts[2]):
        return 200, metadata(archive_item(parts[2]))
    if len(parts) == 4 and parts[1] == "download" and archive_item(parts[2]):
        if parts[3] in [SONGS[i]["file"] for i in archive_item(parts[2])["songs"]]:
            return mp3(parts[3])
    return NOT_FOUND


# ---- api.soundcloud.com ------------------------------------------------------------------------

def to_int(value, default):
    try:
        return int(value)
    except (TypeError, ValueError):
        return default


def sc_track(t):
    # A SoundCloud track has an id of its own; "song" names the catalog song it plays.
    s = SONGS[t["song"]]
    return {"kind": "track", "id": t["id"], "title": s["title"], "user": {"username": s["artist"]},
            "streamable": True, "stream_url": "https://api.soundcloud.com/tracks/%d/stream" % t["id"]}


def soundcloud(path, q):
    if q.get("client_id") != CLIENT_ID:
        return 401, {"code": 401, "message": "401 - Unauthorized"}
    tracks = CATALOG["soundcloud"]
    if path == "/tracks":
        # The app replaces spaces by "+" before Retrofit encodes the value, so "+" means a space.
        found = [t for t in tracks if matches(SONGS[t["song"]], q.get("q", "").replace("+", " "))]
        offset, limit = to_int(q.get("offset"), 0), to_int(q.get("limit"), 50)
        page = [sc_track(t) for t in found[offset:offset + limit]]
        if q.get("linked_partitioning") != "1":
            return 200, page
        more = dict(q, offset=str(offset + limit))
        next_href = ("https://api.soundcloud.com/tracks?" + "&".join(k + "=" + quote(v) for k, v in more.items())
                     if offset + limit < len(found) else None)
        return 200, {"collection": page, "next_href": next_href}
    parts = path.split("/")  # "", "tracks", id, "stream"
    if len(parts) == 4 and parts[1] == "tracks" and parts[3] == "stream":
        track = next((t for t in tracks if str(t["id"]) == parts[2]), None)
        return mp3(SONGS[track["song"]]["file"]) if track else NOT_FOUND
    return NOT_FOUND


# ---- HTTP plumbing -----------------------------------------------------------------------------

class Handler(BaseHTTPRequestHandler):
    protocol_version = "HTTP/1.1"

    def log_message(self, *args):  # quiet: no per-request lines
        pass

    def do_GET(self):
        url = urlsplit(self.path)
        path = unquote(url.path)
        q = {k: v[0] for k, v in parse_qs(url.query, keep_blank_values=True).items()}
        host = (self.headers.get("Host") or "").split(":")[0].lower()
        if host == "archive.org":
            result = archive(path)
        elif host == "api.soundcloud.com":
            result = soundcloud(path, q)
        elif not self.server.tls:  # the app's server; its address also serves archive downloads
            result = app_server(path, q) or (archive(path) if path.startswith("/download/") else
                                              soundcloud(path, q) if path.startswith("/tracks") else NOT_FOUND)
        else:
            result = NOT_FOUND
        code, body, ctype = (result + ("application/json; charset=utf-8",))[:3]
        if not isinstance(body, bytes):
            body = json.dumps(body).encode("utf-8")
        self.send_response(code)
        self.send_header("Content-Type", ctype)
        self.send_header("Content-Length", str(len(body)))
        self.end_headers()
        self.wfile.write(body)


class Server(ThreadingHTTPServer):
    daemon_threads = True

    def __init__(self, port, tls):
        super().__init__(("127.0.0.1", port), Handler)
        self.tls = tls
        if tls:
            ctx = ssl.SSLContext(ssl.PROTOCOL_TLS_SERVER)
            ctx.load_cert_chain(os.path.join(HERE, "cert.pem"), os.path.join(HERE, "key.pem"))
            # The handshake runs in the request thread, not in accept().
            self.socket = ctx.wrap_socket(self.socket, server_side=True, do_handshake_on_connect=False)

    def handle_error(self, request, client_address):
        # Dropped connections and failed handshakes (e.g. a bare port probe) are not worth a trace.
        if not isinstance(sys.exc_info()[1], OSError):
            super().handle_error(request, client_address)


def main():
    http_server, https_server = Server(HTTP_PORT, False), Server(HTTPS_PORT, True)
    threading.Thread(target=http_server.serve_forever, daemon=True).start()
    print("backend stand-in ready: http://%s/ and https://127.0.0.1:%d/ (archive.org, api.soundcloud.com)"
          % (SELF, HTTPS_PORT), flush=True)
    try:
        https_server.serve_forever()
    except KeyboardInterrupt:
        pass


if __name__ == "__main__":
    main()

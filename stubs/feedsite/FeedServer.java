/*
 * Reads news.txt once at startup, splitting each line on tabs into category, news and relation
 * records, with relations grouped by news id and news sorted by descending numeric id. It then
 * answers HTTP requests on 127.0.0.1. On /webapp/rss.xml, mode=getcategory gives the category list
 * as XML, and mode=newslatest gives one page of up to five items, filtered by cate and by
 * base_news_id as an upper id bound. Paths under /img/ give PNG files from img/. Every other
 * request gets 404.
 */
package feedsite;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Replacement for the feed server api.feedsite.example, which cannot be had here. It answers the
 * app's requests as ../shared/FEED.md gives them, from news.txt and the images in img/ beside this
 * file: the category list, news pages (category, page, base_news_id) and images. The JVM's
 * http.proxyHost / http.proxyPort, aimed at it on 127.0.0.1, send the app's URLs here.
 */
public class FeedServer {
	private static final String HOST = "http://api.feedsite.example";
	private static final int NEWS_NUMS = 5;
	private final File dir;
	private final List<String[]> categories = new ArrayList<>();
	private final List<String[]> news = new ArrayList<>();
	private final Map<String, List<String[]>> relations = new HashMap<>();

	private FeedServer(File dir) throws IOException {
		this.dir = dir;
		for (String line : Files.readAllLines(new File(dir, "news.txt").toPath(), StandardCharsets.UTF_8)) {
			String[] f = line.split("\t", -1);
			if (f[0].equals("category")) {
				categories.add(f);
			} else if (f[0].equals("news")) {
				news.add(f);
			} else if (f[0].equals("relation")) {
				relations.computeIfAbsent(f[1], k -> new ArrayList<>()).add(f);
			}
		}
		// newest first
		news.sort((a, b) -> Integer.parseInt(b[1]) - Integer.parseInt(a[1]));
	}

	/** Serves the feed from dir on 127.0.0.1:port (0: any free port). */
	public static HttpServer start(File dir, int port) throws IOException {
		FeedServer feed = new FeedServer(dir);
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		server.createContext("/", feed::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		Map<String, String> query = new HashMap<>();
		String raw = exchange.getRequestURI().getQuery();
		for (String pair : raw == null ? new String[0] : raw.split("&")) {
			int eq = pair.indexOf('=');
			query.put(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1));
		}
		byte[] body = null;
		String type = "text/xml; charset=UTF-8";
		if (path.equals("/webapp/rss.xml") && "getcategory".equals(query.get("mode"))) {
			body = categoryList().getBytes(StandardCharsets.UTF_8);
		} else if (path.equals("/webapp/rss.xml") && "newslatest".equals(query.get("mode"))) {
			body = newsPage(query).getBytes(StandardCharsets.UTF_8);
		} else if (path.startsWith("/img/")) {
			File file = new File(dir, "img/" + new File(path).getName() + ".png");
			type = "image/png";
			body = file.isFile() ? Files.readAllBytes(file.toPath()) : null;
		}
		if (body == null) {
			exchange.sendResponseHeaders(404, -1);
		} else {
			exchange.getResponseHeaders().set("Content-Type", type);
			exchange.sendResponseHeaders(200, body.length);
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(body);
			}
		}
		exchange.close();
	}

	private String categoryList() {
		StringBuilder sb = new StringBuilder("<xml>\n");
		for (String[] c : categories) {
			sb.append("<category>\n");
			tag(sb, "category_code", c[1]);
			tag(sb, "category_name", c[2]);
			tag(sb, "category_url", c[3]);
			sb.append("</category>\n");
		}
		return sb.append("</xml>\n").toString();
	}

	private String newsPage(Map<String, String> query) {
		String cate = query.getOrDefault("cate", "all");
		int page = Integer.parseInt(query.getOrDefault("p", "1"));
		int base = Integer.parseInt(query.getOrDefault("base_news_id", "0"));
		List<String[]> chosen = new ArrayList<>();
		for (String[] n : news) {
			if ((cate.equals("all") || cate.equals(n[2])) && (base == 0 || Integer.parseInt(n[1]) <= base)) {
				chosen.add(n);
			}
		}
		int maxPage = Math.max(1, (chosen.size() + NEWS_NUMS - 1) / NEWS_NUMS);
		StringBuilder sb = new StringBuilder("<xml>\n");
		tag(sb, "news_nums", "" + NEWS_NUMS);
		tag(sb, "current_page", "" + page);
		tag(sb, "max_page", "" + maxPage);
		tag(sb, "ad_type", "0");
		tag(sb, "ad_android_img_url", "");
		tag(sb, "ad_android_click_url", "");
		tag(sb, "select_category", cate);
		tag(sb, "base_news_id", "" + base);
		tag(sb, "create_date", chosen.isEmpty() ? "" : chosen.get(0)[3]);
		tag(sb, "create_author", "feedsite");
		sb.append("<items>\n");
		for (int i = (page - 1) * NEWS_NUMS; i >= 0 && i < Math.min(chosen.size(), page * NEWS_NUMS); i++) {
			// news id category date publisher_id publisher image thumbnail title description
			String[] n = chosen.get(i);
			List<String[]> rels = relations.getOrDefault(n[1], new ArrayList<>());
			sb.append("<item>\n");
			tag(sb, "news_id", n[1]);
			tag(sb, "title", n[8]);
			tag(sb, "description", n[9]);
			tag(sb, "link_url", "http://www.feedsite.example/news/" + n[1] + "?from=app&c=" + n[2]);
			tag(sb, "tweet_msg", n[8] + " http://www.feedsite.example/news/" + n[1]);
			tag(sb, "img_url", n[6].isEmpty() ? "" : HOST + "/img/" + n[6]);
			tag(sb, "small_img_url", n[7].isEmpty() ? "" : HOST + "/img/" + n[7] + "_30");
			tag(sb, "category_id", n[2]);
			tag(sb, "publisher_id", n[4]);
			tag(sb, "publisher", n[5]);
			tag(sb, "publish_date", n[3]);
			tag(sb, "relation_cnt", "" + rels.size());
			sb.append("<relations>\n");
			for (String[] r : rels) {
				// relation news_id src subject rel_link time
				sb.append("<relation>\n");
				tag(sb, "news_id", r[2]);
				tag(sb, "src", r[3]);
				tag(sb, "subject", r[4]);
				tag(sb, "rel_link", r[5]);
				tag(sb, "time", r[6]);
				sb.append("</relation>\n");
			}
			sb.append("</relations>\n</item>\n");
		}
		return sb.append("</items>\n</xml>\n").toString();
	}

	private static void tag(StringBuilder sb, String name, String text) {
		String escaped = text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		sb.append('<').append(name).append('>').append(escaped).append("</").append(name).append(">\n");
	}
}

/*
 * Keeps cookies in memory per host and port and per path, and turns them back into a request
 * header. storeCookies parses a header, takes out its Path (default "/"), records that path for
 * the host and merges the cookies into the map for host plus path. getCookieHeader finds, for the
 * URL's host key, every stored path that occurs anywhere in the URL, applies their cookies
 * shortest path first and joins them as name=value pairs. Both maps are read and changed only
 * under the lock on pathsByHost. Expires, Max-Age and similar attributes are dropped when parsing,
 * so cookies stay until clear runs or a later value replaces them.
 */
package com.fenvetix.core.http;

import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;

public class CookieManager {
    private static CookieManager instance;
    /**
     * Host key to the distinct paths seen for it.
     */
    private Map<String, List<String>> pathsByHost = new HashMap();
    /**
     * Host key concatenated with a path, e.g. "h:-1" plus "/" gives "h:-1/", mapped to cookie
     * names and their values.
     */
    private Map<String, Map<String, String>> cookiesByKey = new HashMap();

    protected CookieManager() {
    }

    public static synchronized CookieManager getInstance() {
        if(instance == null) {
            instance = new CookieManager();
        }

        return instance;
    }

    public final void storeCookies(String url, String cookieHeader) {
        String hostKey = buildHostKey(url);
        if(!hostKey.isEmpty()) {
            Map<String, String> cookies = parseCookieHeader(cookieHeader);
            if(!cookies.isEmpty()) {
                // Path must not be stored as a cookie. Only "Path" and "path" are matched, so
                // another casing such as "PATH" stays in the map as a cookie.
                String path = cookies.remove("Path");
                if(path == null) {
                    path = cookies.remove("path");
                }

                if(path == null) {
                    path = "/";
                }

                synchronized(this.pathsByHost) {
                    List<String> paths = this.pathsByHost.get(hostKey);
                    if(paths == null) {
                        paths = new ArrayList();
                        this.pathsByHost.put(hostKey, paths);
                    }

                    if(!paths.contains(path)) {
                        paths.add(path);
                    }

                    String cookieKey = hostKey.concat(path);
                    Map<String, String> stored = this.cookiesByKey.get(cookieKey);
                    if(stored == null) {
                        stored = new HashMap();
                        this.cookiesByKey.put(cookieKey, stored);
                    }

                    // Merges into the map: a name already present gets the new value, and other
                    // names are kept.
                    stored.putAll(cookies);
                }
            }
        }
    }

    private Map<String, String> collectCookies(String url) {
        HashMap<String, String> result = new HashMap();
        String hostKey = buildHostKey(url);
        if(!hostKey.isEmpty()) {
            synchronized(this.pathsByHost) {
                List<String> paths = this.pathsByHost.get(hostKey);
                if(paths != null && !paths.isEmpty()) {
                    ArrayList<String> matchedPaths = new ArrayList();
                    Iterator<String> pathIterator = paths.iterator();

                    while(pathIterator.hasNext()) {
                        String path = pathIterator.next();
                        if(url.indexOf(path) >= 0) {
                            matchedPaths.add(path);
                        }
                    }

                    // shorter paths first so that more specific paths override their values
                    Collections.sort(matchedPaths, new Comparator() {
                        public int compare(Object first, Object second) {
                            // Equal lengths keep their stored order because Collections.sort is
                            // stable.
                            return ((String)first).length() - ((String)second).length();
                        }
                    });
                    Iterator<String> matchedIterator = matchedPaths.iterator();

                    while(matchedIterator.hasNext()) {
                        String path = matchedIterator.next();
                        String cookieKey = hostKey.concat(path);
                        Map<String, String> stored = this.cookiesByKey.get(cookieKey);
                        if(stored != null && !stored.isEmpty()) {
                            // Later, longer paths overwrite earlier ones: "id" set to 1 under "/"
                            // and to 2 under "/api" gives 2.
                            result.putAll(stored);
                        }
                    }

                }
            }
        }

        return result;
    }

    /**
     * Returns null rather than "" when nothing matches. Each pair ends with ";" and no space, e.g.
     * "a=1;b=2;", in HashMap iteration order.
     */
    public final String getCookieHeader(String url) {
        Map<String, String> cookies = this.collectCookies(url);
        String header = null;
        if(!cookies.isEmpty()) {
            Set<Entry<String, String>> entries = cookies.entrySet();
            StringBuffer buffer = new StringBuffer();
            Iterator<Entry<String, String>> iterator = entries.iterator();

            while(iterator.hasNext()) {
                Entry<String, String> entry = iterator.next();
                buffer.append(entry.getKey());
                buffer.append("=");
                buffer.append(entry.getValue());
                buffer.append(";");
            }

            header = buffer.toString();
        }

        return header;
    }

    public final void clear() {
        synchronized(this.pathsByHost) {
            this.pathsByHost.clear();
            this.cookiesByKey.clear();
        }
    }

    private static String buildHostKey(String url) {
        String host = "";
        String port = "";

        try {
            URI uri = new URI(url);
            host = uri.getHost();
            port = String.valueOf(uri.getPort());
        } catch (URISyntaxException e) {
        }

        return String.format("%s:%s", new Object[]{host, port});
    }

    /**
     * Parts without "=" are dropped, so flags such as HttpOnly vanish: "sid=abc; Path=/app;
     * HttpOnly" gives {sid=abc, Path=/app}.
     */
    private static Map<String, String> parseCookieHeader(String header) {
        HashMap<String, String> cookies = new HashMap();
        if(header != null && header.length() != 0) {
            String[] parts = header.split(";");
            int count = parts.length;

            for(int i = 0; i < count; ++i) {
                String part = parts[i];
                if(part != null && part.length() != 0) {
                    // Everything after the first "=" is kept as the value. Keys and values are
                    // trimmed, attributes other than Path are skipped, and a repeated name keeps
                    // its last value.
                    String[] pair = part.split("=", 2);
                    if(pair != null && pair.length >= 2 && pair[0] != null && pair[0].trim().length() != 0
                            && !isCookieAttribute(pair[0].trim())) {
                        cookies.put(pair[0].trim(), pair[1].trim());
                    }
                }
            }
        }

        return cookies;
    }

    private static boolean isCookieAttribute(String name) {
        // Names are compared ignoring case. Path is not in the list, so it reaches storeCookies,
        // which removes it.
        return name.equalsIgnoreCase("Expires") || name.equalsIgnoreCase("Max-Age")
                || name.equalsIgnoreCase("Domain") || name.equalsIgnoreCase("SameSite")
                || name.equalsIgnoreCase("Secure") || name.equalsIgnoreCase("HttpOnly");
    }
}

/*
 * Stand-in for the maker's update and download servers (update.vendor.example,
 * download.vendor.example), not part of the program. A small HTTP server on loopback that the JVM
 * reaches as its plain HTTP proxy (-Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=<port>), so it
 * receives absolute URLs. It answers the scripts Update.manager.UpdateManager calls from its data
 * folder: getVersion.php, getChangelog.php, getBedingungen.php, getJahresbeitrag.php read
 * <data>/<program>/version.txt, changelog.txt, bedingungen.txt, jahresbeitrag.txt; a request to the
 * download host sends <data>/download/<file>. The serial and club checks (checkSerial.php,
 * hasUpdateAccount.php, checkUpdate.php) always refuse.
 *
 * Start: java stubs/updateserver/UpdateServer.java [port, default 8089] [data folder]
 */
package updateserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

public final class UpdateServer implements HttpHandler
{
	private final File dataDir;

	public UpdateServer(File dataDir)
	{
		this.dataDir = dataDir;
	}

	/** Starts the server on 127.0.0.1; port 0 picks a free port (see getAddress()). */
	public static HttpServer start(int port, File dataDir) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", new UpdateServer(dataDir));
		server.start();
		return server;
	}

	public static void main(String[] args) throws IOException
	{
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8089;
		File data = new File(args.length > 1 ? args[1] : "stubs/updateserver/data");
		HttpServer server = start(port, data);
		System.out.println("Update-Server auf 127.0.0.1:" + server.getAddress().getPort() + ", Daten " + data.getAbsolutePath());
	}

	@Override
	public void handle(HttpExchange ex) throws IOException
	{
		try
		{
			String host = ex.getRequestURI().getHost();
			String path = ex.getRequestURI().getPath();
			String script = path.substring(path.lastIndexOf('/') + 1);
			Map<String, String> params = readParams(ex);
			if ("download.vendor.example".equals(host))
			{
				File file = new File(new File(dataDir, "download"), script);
				send(ex, script.isEmpty() || !file.isFile() ? null : Files.readAllBytes(file.toPath()));
			}
			else if ("checkSerial.php".equals(script) || "hasUpdateAccount.php".equals(script))
			{
				send(ex, "FALSE".getBytes(StandardCharsets.UTF_8));
			}
			else if ("checkUpdate.php".equals(script))
			{
				send(ex, "NOACCESS".getBytes(StandardCharsets.UTF_8));
			}
			else
			{
				send(ex, readText(params.get("program"), script));
			}
		}
		finally
		{
			ex.close();
		}
	}

	/** The text file of a script for one program, trimmed; null if there is none. */
	private byte[] readText(String program, String script) throws IOException
	{
		String[][] files = {{"getVersion.php", "version.txt"}, {"getChangelog.php", "changelog.txt"},
			{"getBedingungen.php", "bedingungen.txt"}, {"getJahresbeitrag.php", "jahresbeitrag.txt"}};
		for (String[] f : files)
		{
			File file = new File(new File(dataDir, String.valueOf(program)), f[1]);
			if (f[0].equals(script) && program != null && !program.contains("..") && file.isFile())
			{
				return new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8).trim().getBytes(StandardCharsets.UTF_8);
			}
		}
		return null;
	}

	/** Parameters of the query string and of a form-encoded POST body. */
	private static Map<String, String> readParams(HttpExchange ex) throws IOException
	{
		Map<String, String> params = new HashMap<String, String>();
		String query = ex.getRequestURI().getRawQuery();
		InputStream in = ex.getRequestBody();
		String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
		for (String part : ((query == null ? "" : query) + "&" + body).split("&"))
		{
			int eq = part.indexOf('=');
			if (eq > 0)
			{
				params.put(URLDecoder.decode(part.substring(0, eq), "UTF-8"), URLDecoder.decode(part.substring(eq + 1), "UTF-8"));
			}
		}
		return params;
	}

	private static void send(HttpExchange ex, byte[] content) throws IOException
	{
		if (content == null)
		{
			ex.sendResponseHeaders(404, -1);
			return;
		}
		ex.getResponseHeaders().set("Content-Type", "text/plain; charset=UTF-8");
		ex.sendResponseHeaders(200, content.length);
		OutputStream out = ex.getResponseBody();
		out.write(content);
		out.close();
	}
}

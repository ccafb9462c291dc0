/*
 * Sends one HTTP request and returns the response body as text. Parameters collected with addParam
 * are URL-encoded into a form body, and their presence alone decides between POST and GET in send.
 * Any failure, including an HTTP status of 400 or above, ends as null, so callers must check for
 * null rather than catch.
 */
package Tools;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;

/**
 * One request to a web address. With parameters it is sent as form POST, without as GET; send
 * returns the answer text, or null when the server cannot be reached.
 */
public class HttpRequest
{
	private final String url;
	private final StringBuilder parameters;

	public HttpRequest(String url)
	{
		this.url = url;
		parameters = new StringBuilder();
	}

	public void addParam(String name, String value)
	{
		// Pairs are joined with '&' in the order they were added, e.g. a=1&b=x%26y.
		if (parameters.length() > 0)
		{
			parameters.append('&');
		}
		// A null value is sent as an empty value, so the name still appears as name=.
		parameters.append(encode(name)).append('=').append(encode(value == null ? "" : value));
	}

	private static String encode(String text)
	{
		try
		{
			return URLEncoder.encode(text, "UTF-8");
		}
		catch (UnsupportedEncodingException e)
		{
			// UTF-8 is a charset every Java platform must support, so this fallback is not
			// expected to run.
			return text;
		}
	}

	/**
	 * Decodes a text stored URL-encoded (as addParam sends it); null stays null.
	 */
	public static String decodeValue(String value)
	{
		if (value == null)
		{
			return null;
		}
		try
		{
			return URLDecoder.decode(value, "UTF-8");
		}
		catch (Exception e)
		{
			return value;
		}
	}

	public String send()
	{
		HttpURLConnection connection = null;
		try
		{
			connection = (HttpURLConnection) new URL(url).openConnection();
			// Connecting may take up to 15 s and each read up to 30 s before an exception ends in
			// null.
			connection.setConnectTimeout(15000);
			connection.setReadTimeout(30000);
			// Without parameters no body is written, and the request stays a GET by default.
			if (parameters.length() > 0)
			{
				byte[] body = parameters.toString().getBytes("UTF-8");
				connection.setRequestMethod("POST");
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=UTF-8");
				OutputStream out = connection.getOutputStream();
				out.write(body);
				out.close();
			}
			// An error status returns null without reading the error body.
			if (connection.getResponseCode() >= 400)
			{
				return null;
			}
			InputStream in = connection.getInputStream();
			ByteArrayOutputStream answer = new ByteArrayOutputStream();
			byte[] buffer = new byte[4096];
			int n;
			while ((n = in.read(buffer)) > 0)
			{
				answer.write(buffer, 0, n);
			}
			in.close();
			// The response is decoded as UTF-8 whatever charset the server declares.
			return answer.toString("UTF-8");
		}
		catch (Exception e)
		{
			System.err.println("HTTP-Anfrage an " + url + " fehlgeschlagen: " + e);
			return null;
		}
		finally
		{
			if (connection != null)
			{
				// The connection is disconnected on every path, including success, error status
				// and exception.
				connection.disconnect();
			}
		}
	}

	@Override
	public String toString()
	{
		// The parameters are shown as a query string even when they were sent as a POST body, e.g.
		// for log output.
		return parameters.length() > 0 ? url + "?" + parameters : url;
	}
}

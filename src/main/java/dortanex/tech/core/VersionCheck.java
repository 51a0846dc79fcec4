package dortanex.tech.core;

import java.io.IOException;

import okhttp3.Response;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The server's SDK versions check.
 */
public final class VersionCheck {
	private VersionCheck() {}

	/**
	 * The newest SDK version and the newest deprecated one, or the error that kept them from being
	 * read: a status other than 2xx, or a body that is not JSON.
	 */
	public static final class VersionInfo {
		public final String error;
		public final String deprecatedVersion;
		public final String latestVersion;

		private VersionInfo(String error, String deprecatedVersion, String latestVersion) {
			this.error = error;
			this.deprecatedVersion = deprecatedVersion;
			this.latestVersion = latestVersion;
		}

		public static VersionInfo parse(Response response) {
			try (ResponseBody body = response.body()) {
				if (!response.isSuccessful() || body == null) {
					return new VersionInfo("HTTP " + response.code(), null, null);
				}
				JSONObject json = new JSONObject(body.string());
				return new VersionInfo(null, json.optString("deprecatedVersion", null), json.optString("latestVersion", null));
			} catch (IOException | JSONException e) {
				return new VersionInfo(e.toString(), null, null);
			}
		}
	}
}

package com.download.download;

import android.net.Uri;

/**
 * Uris and status checks of the download provider. Status codes follow the platform download
 * manager: 1xx pending or running, 2xx success, 4xx and 5xx errors. The 8xx codes mark the unzip
 * step that follows a download.
 */
public final class Downloads {
	static final String AUTHORITY = "com.download.download.DownloadProvider";

	private Downloads() {
	}

	/* 下载表 */
	public static final class Impl {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/my_downloads");

		private Impl() {
		}

		public static boolean isStatusSuccess(int status) {
			return (status >= 200 && status < 300);
		}

		public static boolean isStatusError(int status) {
			return (status >= 400 && status < 600);
		}

		/**
		 * Finished either way, success or error. Unzip codes (800…) do not count.
		 */
		public static boolean isStatusCompleted(int status) {
			return isStatusSuccess(status) || isStatusError(status);
		}
	}

	/* 下载服务器域名表 */
	public static final class Impl_Web {
		public static final Uri CONTENT_URI = Uri.parse("content://" + AUTHORITY + "/website");

		private Impl_Web() {
		}
	}
}

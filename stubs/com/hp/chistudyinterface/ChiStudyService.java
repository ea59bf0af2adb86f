package com.hp.chistudyinterface;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;

/**
 * Stands in for another app's Chinese-study service (bound by the action
 * "com.hp.chistudyinterface.IChiStudyInterfaceService", see AppUtil.getChiService). It serves the
 * questions of its question file {@link #QUESTIONS}, UTF-8, one question a line:
 * character TAB question TAB word TAB index of the right option TAB options separated by '|'.
 */
public class ChiStudyService extends Service {
	public static final String QUESTIONS = "/mnt/sdcard/hpchistudy/questions.txt";

	private final IChiStudyInterfaceService.Stub binder = new IChiStudyInterfaceService.Stub() {
		List<String[]> file, word = new ArrayList<String[]>();

		/** Opens the question file: 0, or -1 when it can't be read. */
		public int InitCyCFile() {
			try {
				file = new ArrayList<String[]>();
				for (String l : Files.readAllLines(Paths.get(QUESTIONS), StandardCharsets.UTF_8))
					if (l.split("\t").length == 5) file.add(l.split("\t"));
				return 0;
			} catch (IOException e) {
				file = null;
				return -1;
			}
		}

		public void CloseCycFile() {
			file = null;
		}

		/** Selects the questions of a character: their count, or -1 when there are none. */
		public int InitWordQuestion(String headstr) {
			word = new ArrayList<String[]>();
			if (file != null)
				for (String[] q : file)
					if (q[0].equals(headstr)) word.add(q);
			return word.isEmpty() ? -1 : word.size();
		}

		public int GetTotalQuestion() {
			return word.size();
		}

		public String getOneQuestion(int index) {
			return word.get(index)[1];
		}

		public String getOneQuestionWord(int index) {
			return word.get(index)[2];
		}

		public int getTotalOptions(int index) {
			return word.get(index)[4].split("\\|").length;
		}

		public String getOneOption(int index, int option) {
			return word.get(index)[4].split("\\|")[option];
		}

		public int getRightAIndex(int index) {
			return Integer.parseInt(word.get(index)[3].trim());
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return binder;
	}
}

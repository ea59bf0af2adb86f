/*
 * Page script of the listening / speaking pages made from MBR data (ReadMbrTag2Html). Sentence i
 * is the paragraph index_e_i (its translation index_c_i); its voice is the music(path, i) call of
 * the textaudio span inside it. Java calls the java* functions; the page answers through the
 * bridge "contact" (playMusic, jsReturnSentenceSum, beginPingCe, jsReturn*RepeatIndex,
 * setHighLightEnd).
 */
var PLAYING = "#d00000";

function sentence(kind, i) {
	return document.getElementById("index_" + kind + "_" + i);
}

function sentenceSum() {
	var n = 0;
	while (sentence("e", n)) n++;
	return n;
}

/* The element whose click plays sentence i, or null when the sentence has no voice. */
function voiceOf(i) {
	var p = sentence("e", i);
	return p ? p.querySelector("[id^=textaudio]") : null;
}

function music(path, index) {
	for (var i = 0; i < sentenceSum(); i++) restoreSentenceColor(i);
	var p = sentence("e", index);
	if (p) p.style.color = PLAYING;
	contact.playMusic(path, index);
}

function playSentence(i) {
	var v = voiceOf(i);
	if (v) v.onclick();
}

/* Reading on: plays the first sentence from i that has a voice. */
function playFrom(i) {
	while (i < sentenceSum() && !voiceOf(i)) i++;
	playSentence(i);
}

function javaMusicAll(i) { playFrom(i); }
function javaMusicNext(i) { playFrom(i); }
function javaMusicIndex(i) { playSentence(i); }
function javaGetSentenceSum() { contact.jsReturnSentenceSum(sentenceSum()); }

function restoreSentenceColor(i) {
	var p = sentence("e", i);
	if (p) p.style.color = "";
}

/* Shows or hides the Chinese translations. */
function javaSwitchLanguage() {
	for (var i = 0; sentence("c", i); i++) {
		var c = sentence("c", i);
		c.style.display = c.style.display == "none" ? "" : "none";
	}
}

/* Speaking practice shows one sentence at a time. */
function switchSentence(previous, current, sum) {
	for (var i = 0; i < sentenceSum(); i++) {
		var show = i == current ? "" : "none";
		sentence("e", i).style.display = show;
		if (sentence("c", i)) sentence("c", i).style.display = show;
	}
}

function onLoadMBR() { switchSentence(-1, 0, sentenceSum()); }

function javaFindFirstRepeat(sum) {
	var i = 0;
	while (i < sum && !voiceOf(i)) i++;
	contact.jsReturnFirstRepeatIndex(i < sum ? i : 0);
}

function javaFindNextRepeatFromCurIndex(from, sum) {
	while (from < sum && !voiceOf(from)) from++;
	contact.jsReturnNextRepeatIndex(from < sum ? from : -1);
}

function javaFindPreRepeatFromCurIndex(from) {
	while (from >= 0 && !voiceOf(from)) from--;
	contact.jsReturnPreRepeatIndex(from);
}

function largen(i, size) {
	var p = sentence("e", i);
	if (p) p.style.fontSize = size;
}
function javaLargenEngFonthdpi(i) { largen(i, "1.3em"); }
function javaLargenEngFontxhdpi(i) { largen(i, "1.6em"); }

/* Hands the sentence's text to the scoring. */
function getMusciTxt(i) {
	var p = sentence("e", i);
	contact.beginPingCe(p ? (p.innerText || p.textContent).trim() : "");
}

/* Marks the words the scoring found wrong (0-based word numbers, "2,5"), then reports done. */
function highLight(i, wrong) {
	var p = sentence("e", i);
	if (p && wrong) {
		if (p.getAttribute("data-text") == null) p.setAttribute("data-text", p.innerHTML);
		var bad = ("," + wrong + ",");
		var words = (p.innerText || p.textContent).trim().split(/\s+/);
		for (var w = 0; w < words.length; w++)
			if (bad.indexOf("," + w + ",") >= 0) words[w] = "<span style=\"color:#d00000\">" + words[w] + "</span>";
		p.innerHTML = words.join(" ");
	}
	contact.setHighLightEnd();
}

function clearHighLight(i) {
	var p = sentence("e", i);
	if (p && p.getAttribute("data-text") != null) {
		p.innerHTML = p.getAttribute("data-text");
		p.removeAttribute("data-text");
	}
}

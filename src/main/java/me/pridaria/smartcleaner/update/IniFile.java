/*
 * Reads and writes a simple INI file, kept in memory as an insertion-ordered map from section name
 * to IniSection. The constructor that takes a file parses it at once. get looks up a key with a
 * default, put creates sections when they are missing, and save rewrites the whole file from the
 * map. Sections and keys keep their order from load through save, because both maps are
 * LinkedHashMaps.
 */
package me.pridaria.smartcleaner.update;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Map.Entry;
import java.util.regex.Pattern;

public class IniFile {
	private File file = null;
	private String header = null;
	@SuppressWarnings("rawtypes")
	private Map sections = null;
	private String encoding = "UTF-8";

	public IniFile() {
		sections = new LinkedHashMap();
	}

	public IniFile(File file) {
		this.sections = new LinkedHashMap();
		this.file = file;
		load(file);
	}

	private void parse(BufferedReader reader) {
		try {
			String content;
			IniSection section = null;
			// A line is a header only when its first and last characters are the brackets, so an
			// indented header is treated as a key line.
			Pattern pattern = Pattern.compile("^\\[.*\\]$");

			while ((content = reader.readLine()) != null) {
				if (pattern.matcher(content).matches()) {
					String secName = content.trim();
					secName = secName.substring(1, secName.length() - 1);
					section = new IniSection(this);
					section.name = secName;
					// A repeated section name replaces the earlier section, which drops the keys
					// read under it.
					this.sections.put(section.name, section);
					continue;
				}
				// split breaks on every '=', so a value that contains '=' gives more than two
				// parts and the line is dropped, and "a=" gives one part and is dropped too. Keys
				// and values are not trimmed, so "a = b" stores key "a " and value " b".
				String pair[] = content.split("=");
				if (pair.length == 2)
					section.put(pair[0], pair[1]);
			}
			reader.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("rawtypes")
	private void write(BufferedWriter writer) {
		try {
			Iterator it = this.sections.values().iterator();

			while (it.hasNext()) {
				IniSection section = (IniSection) it.next();
				writer.write("[" + section.getName() + "]");
				writer.newLine();
				Iterator itKey = section.getValues().entrySet().iterator();

				while (itKey.hasNext()) {
					Entry entry = (Entry) itKey.next();
					writer.write((String) entry.getKey());
					writer.write("=");
					// Values are written through toString, so put can store any object, such as an
					// Integer count.
					writer.write(entry.getValue().toString());
					writer.newLine();
				}
			}
			writer.close();
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	/**
	 * Only a missing file is caught here; read errors are caught inside parse.
	 */
	private void load(File file) {
		try {
			BufferedReader reader = new BufferedReader(new FileReader(file));
			parse(reader);
		} catch (FileNotFoundException ex) {
			// a missing file leaves the sections empty
		}
	}

	public Object get(String section, String key, String defValue) {
		Object result = defValue;
		IniSection sec = (IniSection) this.sections.get(section);
		if (sec != null) {
			result = sec.get(key);
			// A stored value that is blank after trimming also yields defValue.
			if (result == null || result.toString().trim().equals(""))
				result = defValue;
		} else {
			// a missing section yields the default value
			result = defValue;
		}
		return result;
	}

	public void save() {
		// Writes back to the file given at construction; the no-argument constructor leaves that
		// file null.
		save(file);
	}

	public void save(File file) {
		try {
			// FileWriter truncates the file first, so the saved file holds exactly the sections in
			// memory.
			BufferedWriter writer = new BufferedWriter(new FileWriter(file));
			write(writer);
		} catch (IOException ex) {
			ex.printStackTrace();
		}
	}

	@SuppressWarnings("unchecked")
	public void put(String section, String key, Object value) {
		IniSection sec = (IniSection) this.sections.get(section);
		if (sec == null) {
			sec = new IniSection(this);
		}
		// The name is set on every call, which also names a section created just above.
		sec.name = section;
		sec.put(key, value);
		this.sections.put(section, sec);
	}
}

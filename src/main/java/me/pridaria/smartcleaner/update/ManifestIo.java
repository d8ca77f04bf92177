/*
 * Converts between component lists and an INI manifest. A Setting section stores ComponentCount,
 * and the sections Component0, Component1 and onward each hold one component.
 */
package me.pridaria.smartcleaner.update;

import java.io.File;
import java.util.List;

public class ManifestIo {
	public static boolean readComponents(File path, List list) {
		if ( path == null )
			return false;

		IniFile ini = new IniFile(path);
		// Each numeric field is parsed from a string whose default is "0", so a missing key reads
		// as 0, while a non-numeric value makes parseInt or parseLong throw.
		int nCount = Integer.parseInt((String)ini.get("Setting", "ComponentCount", "0"));

		for ( int index = 0; index < nCount; ++index )
		{
			ComponentInfo info = new ComponentInfo();

			String section = "Component" + index;

			info.componentId = Long.parseLong((String)ini.get(section, "ComponentId", "0"));
			info.version = (String)ini.get(section, "Version", "0");
			info.originalSize = Long.parseLong((String)ini.get(section, "OriginalSize", "0"));
			info.originalHash = (String)ini.get(section, "OriginalCheck", "0");
			info.downloadSize = Long.parseLong((String)ini.get(section, "DownloadSize", "0"));
			info.downloadHash = (String)ini.get(section, "DownloadCheck", "0");
			info.compressFlag = Long.parseLong((String)ini.get(section, "CompressFlag", "0"));
			info.encryptionFlag = Long.parseLong((String)ini.get(section, "EncryptionFlag", "0"));
			info.webRelativePath = (String)ini.get(section, "WebRelativePath", "0");
			list.add(info);
		}
		// Returns true whenever list is non-empty afterwards, which includes entries it already
		// held before the call.
		return list.isEmpty()==false;
	}

	public static boolean writeComponents(File path, UpdateRequest info) {
		if ( path == null )
			return false;

		IniFile ini = new IniFile(path);
		// nCount counts only enabled tasks, so section names stay contiguous; for example, enabled
		// tasks 3 and 87 become Component0 and Component1.
		int nCount = 0;
		ini.put("Setting", "ComponentCount", nCount);

		int COMPONENTS_NUM = 99;
		// At most the first 99 tasks are considered, and indices past the list size are skipped.
		for ( int i = 0; i < COMPONENTS_NUM; i++ )
		{
			if ( (i < info.tasks.size())==false )
				continue;

			ComponentTask com = info.tasks.get(i);
			if ( com.enabled==0 )
				continue;

			String section = "Component" + nCount++;
			ini.put(section, "ComponentId", com.index);
			ini.put(section, "Version", com.version);
		}
		// The count is written again after the loop so readComponents sees the final number.
		// Sections already loaded from the file are kept unless overwritten.
		ini.put("Setting", "ComponentCount", nCount);
		ini.save();
		return true;
	}
}

package me.pridaria.smartcleaner.ui.whitelist;

import static org.junit.Assert.assertEquals;

import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WhitelistDatabaseTest {

	@Test
	public void addedEntryIsLoadedBack() {
		new WhitelistDatabase(RuntimeEnvironment.getApplication()).addEntry(new WhitelistEntry("com.example.app", 1));

		List<WhitelistEntry> entries = new WhitelistDatabase(RuntimeEnvironment.getApplication()).loadEntries();

		assertEquals(1, entries.size());
		assertEquals(new WhitelistEntry("com.example.app", 1), entries.get(0));
	}
}

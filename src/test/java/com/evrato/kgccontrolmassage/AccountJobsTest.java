package com.evrato.kgccontrolmassage;

import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Jobs 1 to 7: start, auto-login, login, register, password, settings and log out, exit. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest extends AppHost
{
	@Test
	public void startMakesTheDatabaseAndNameListThenShowsLogin() throws Exception
	{
		Robolectric.buildActivity(Th_LogoActivity.class).setup();
		open(Mk_LoginActivity.class, 10000);
		assertTrue(new File(DATA + "databases/th_db.db").exists());
		assertTrue(new File(DATA + "ICON").isDirectory());
		String names = new String(Files.readAllBytes(new File(DATA + "BlueName/BlueTooName.txt").toPath()), StandardCharsets.UTF_8);
		assertTrue(names, names.contains("MassageChair-A1"));
	}
}

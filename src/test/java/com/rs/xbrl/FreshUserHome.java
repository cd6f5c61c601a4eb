package com.rs.xbrl;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;

import org.junit.jupiter.api.extension.BeforeAllCallback;
import org.junit.jupiter.api.extension.ExtensionContext;

/**
 * Empties the tests' user folder (user.home, set by the build to a folder named test-home) before each test
 * class, so the settings one class saves are not read by the next.
 */
public class FreshUserHome implements BeforeAllCallback {

	@Override
	public void beforeAll(ExtensionContext context) throws IOException {
		Path home = Paths.get(System.getProperty("user.home"));
		if (!home.getFileName().toString().equals("test-home") || !Files.isDirectory(home))
			return;
		try (Stream<Path> all = Files.walk(home)) {
			all.sorted(Comparator.reverseOrder()).filter(p -> !p.equals(home)).forEach(p -> p.toFile().delete());
		}
	}
}

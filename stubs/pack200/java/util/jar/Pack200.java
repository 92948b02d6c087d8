package java.util.jar;

import java.io.IOException;
import java.io.OutputStream;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Build-only stand-in for java.util.jar.Pack200, which JDK 14 removed and the IzPack beta5
 * compiler's packager still touches. It is patched into java.base of the compiler's JVM only; the
 * installer asks for no pack200 compression, so packing is never done.
 */
public abstract class Pack200 {

	private Pack200() {
	}

	public static Packer newPacker() {
		final SortedMap<String, String> properties = new TreeMap<String, String>();
		return new Packer() {
			public SortedMap<String, String> properties() {
				return properties;
			}

			public void pack(JarFile in, OutputStream out) throws IOException {
				throw new IOException("pack200 is not available on this Java");
			}

			public void pack(JarInputStream in, OutputStream out) throws IOException {
				throw new IOException("pack200 is not available on this Java");
			}
		};
	}

	public interface Packer {
		SortedMap<String, String> properties();

		void pack(JarFile in, OutputStream out) throws IOException;

		void pack(JarInputStream in, OutputStream out) throws IOException;
	}
}

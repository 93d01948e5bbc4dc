package com.evrato.stubs;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothAdapter;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the massage chairs at the far end of the phone's classic Bluetooth (SPP) link, and for the radio finding them
 * (Radio and Device are Robolectric shadows, listed in robolectric.properties). Names are those of stubs/backend-seed.json;
 * status bytes follow UtilTools' decoders; th_pause is 64 there as on the T2.
 */
public class Chair {
	/** Chairs a search finds. */
	public static final List<Chair> on = new CopyOnWriteArrayList<Chair>();
	public final String name;
	public final String address;
	/** Status bytes d0..d14, sent after the header every ~100 ms. */
	public final byte[] d = new byte[15];
	/** Command code of each 5-byte frame the app sent (0 for a release frame). */
	public final List<Integer> codes = new CopyOnWriteArrayList<Integer>();
	/** Every byte the app sent: frames and the raw blobs of a T2 program. */
	public final ByteArrayOutputStream sent = new ByteArrayOutputStream();
	private final boolean t2;
	private volatile BluetoothSocket link;

	private Chair(int sku) {
		t2 = sku == 0xA3;
		name = sku == 0x20 ? "MassageChair-A1" : sku == 0x09 ? "MassageSofa-S1" : sku == 0x10 ? "FootCare-F1" : "MassageChair-T2";
		address = String.format("00:03:19:A1:B2:%02X", sku);
		d[0] = (byte) sku;
	}

	/** Switches on exactly these chairs: SKU 0x20 classic, 0x09 sofa, 0x10 foot-care box, 0xA3 T2; returns them in that order. */
	public static Chair[] switchOn(int... skus) {
		on.clear();
		for (int sku : skus) {
			on.add(new Chair(sku));
		}
		return on.toArray(new Chair[0]);
	}

	/** Link lost: the chair stops talking and listening. */
	public void cut() {
		link = null;
	}

	/** True while the app holds the link open. */
	public boolean linked() {
		BluetoothSocket s = link;
		return s != null && s.isConnected();
	}

	private void connect(BluetoothSocket s) {
		link = s;
		ShadowBluetoothSocket shadow = Shadow.extract(s);
		new Thread(() -> feed(s, shadow.getInputStreamFeeder())).start();
		new Thread(() -> read(s, shadow.getOutputStreamSink())).start();
	}

	private boolean up(BluetoothSocket s) throws InterruptedException {
		for (int i = 0; i < 100 && link == s && !s.isConnected(); i++) {
			Thread.sleep(20);
		}
		return link == s && s.isConnected();
	}

	private void feed(BluetoothSocket s, OutputStream out) {
		try {
			for (int n = 1; up(s); n++) {
				byte[] f = new byte[17];
				synchronized (this) {
					if (n % 10 == 0) {
						tick();
					}
					f[0] = (byte) (t2 ? 0xFF : 3);
					f[1] = (byte) (t2 ? 0xFE : 2);
					System.arraycopy(d, 0, f, 2, 15);
				}
				out.write(f);
				out.flush();
				Thread.sleep(100);
			}
		} catch (Exception e) {
		}
	}

	private void read(BluetoothSocket s, InputStream in) {
		try {
			int[] w = new int[5];
			while (up(s)) {
				if (in.available() == 0) {
					Thread.sleep(10);
					continue;
				}
				int b = in.read();
				sent.write(b);
				System.arraycopy(w, 1, w, 0, 4);
				w[4] = b;
				if (((w[0] == 3 || w[0] == 6) && w[1] == 2 || w[0] == 0xFF && w[1] == 0xFE) && (w[0] + w[1] + w[2] + w[3] & 0xFF) == w[4]) {
					codes.add(w[2]);
					command(w[2]);
					w = new int[5];
				}
			}
		} catch (Exception e) {
		}
	}

	private void off() {
		Arrays.fill(d, 1, 15, (byte) 0);
	}

	/** One second: a running chair counts its time down and stops at 0:0. */
	private void tick() {
		if (d[1] >= 0 || (d[1] & 2) == (t2 ? 0 : 2)) {
			return;
		}
		int t = d[13] * 60 + d[14] - 1;
		if (t <= 0) {
			off();
			return;
		}
		d[13] = (byte) (t / 60);
		d[14] = (byte) (t % 60);
	}

	private synchronized void command(int c) {
		boolean auto = c >= 3 && c <= 5;
		if (c == 1 && d[1] < 0) {
			off();
			return;
		}
		if (c == 1 || auto && d[1] >= 0) {
			d[1] = (byte) (t2 ? 0x82 : 0x81);
			d[5] = d[6] = 3;
			d[13] = 15;
			d[14] = 0;
		}
		if (d[1] >= 0) {
			return;
		}
		if (c == 64) {
			d[1] ^= 2;
		} else if (c == 2) {
			d[1] = (byte) (t2 ? d[1] | 2 : d[1] & ~2);
		} else if (auto) {
			d[3] = (byte) (t2 ? c - 2 : 1 << c - 3);
			d[1] |= t2 ? 4 : 0;
		} else if (c == 25) {
			d[11] ^= t2 ? 8 : 2;
		} else if (!t2) {
			return;
		} else if (c == 57 || c == 58) {
			d[1] &= ~4;
		} else if (c == 24) {
			d[11] ^= 0x40;
		} else if (c >= 36 && c <= 38) {
			d[2] = (byte) (1 << c - 35);
		} else if (c >= 39 && c <= 42) {
			d[10] ^= 1 << new int[] { 5, 6, 3, 7 }[c - 39];
		} else if (c == 59 || c == 60 || c == 33 || c == 34) {
			int i = c > 40 ? 5 : 6;
			d[i] = (byte) Math.max(1, Math.min(5, d[i] + (c == 59 || c == 34 ? 1 : -1)));
		} else if (c == 22 || c == 23) {
			d[9] = (byte) (c == 23 ? Math.min(5, d[9] + (d[9] == 0 ? 1 : 2)) : Math.max(0, d[9] - (d[9] == 1 ? 1 : 2)));
		}
	}

	/** The phone's radio: a search finds the chairs that are on. */
	@Implements(BluetoothAdapter.class)
	public static class Radio extends ShadowBluetoothAdapter {
		@Implementation
		protected boolean startDiscovery() {
			for (Chair c : on) {
				BluetoothDevice dev = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(c.address);
				((ShadowBluetoothDevice) Shadow.extract(dev)).setName(c.name);
				RuntimeEnvironment.getApplication().sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND).putExtra(BluetoothDevice.EXTRA_DEVICE, dev));
			}
			return super.startDiscovery();
		}
	}

	/** A found chair: the insecure RFCOMM socket (Robolectric shadows only the secure one) leads to its simulator. */
	@Implements(BluetoothDevice.class)
	public static class Device extends ShadowBluetoothDevice {
		@RealObject
		private BluetoothDevice real;

		@Implementation
		protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) {
			BluetoothSocket s = Shadow.newInstanceOf(BluetoothSocket.class);
			for (Chair c : on) {
				if (c.address.equals(real.getAddress())) {
					c.connect(s);
				}
			}
			return s;
		}
	}
}

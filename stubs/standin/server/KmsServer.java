/*
 * Stand-in: the key-download server (KMS, TLS, port 29110), which can't be had. It answers the reader's challenge
 * under the transport key and sends it a new master key, which Records keeps per reader SN so that check-in can
 * wrap the working keys under it. Frames: [length 2][7-byte header][blob].
 */
package standin.server;

import java.io.DataInputStream;
import java.io.EOFException;
import java.io.OutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import standin.PosCrypto;

final class KmsServer {

	private final Records r;

	KmsServer(Records records) {
		this.r = records;
	}

	void serve(Socket s) throws Exception {
		DataInputStream in = new DataInputStream(s.getInputStream());
		OutputStream out = s.getOutputStream();
		String sn = null;
		while (true) {
			byte[] frame;
			try {
				frame = new byte[in.readUnsignedShort()];
			} catch (EOFException e) {
				return;
			}
			in.readFully(frame);
			byte[] blob = frame.length < 7 ? new byte[0] : Arrays.copyOfRange(frame, 7, frame.length);
			int n = blob.length == 0 ? 0 : blob[0] & 0xFF;
			String code = "00";
			byte[] answer = new byte[0];
			if (sn == null) {
				// terminal authentication data: n | SN | RT (8)
				if (blob.length != 1 + n + 8) {
					code = "A0";
				} else {
					sn = new String(blob, 1, n, StandardCharsets.ISO_8859_1);
					answer = PosCrypto.encrypt(PosCrypto.TRANSPORT_KEY, Arrays.copyOfRange(blob, 1 + n, blob.length));
				}
			} else {
				// key-load request: n | SN, the same reader as in the authentication
				if (blob.length != 1 + n || !sn.equals(new String(blob, 1, n, StandardCharsets.ISO_8859_1))) {
					code = "A0";
				} else {
					byte[] mk = r.randomKey(16);
					synchronized (r) {
						r.keys(sn).master = mk;
					}
					byte[] kcv = Arrays.copyOf(PosCrypto.encrypt(mk, new byte[8]), 4);
					answer = concat(PosCrypto.encrypt(PosCrypto.TRANSPORT_KEY, mk), kcv);
				}
				sn = null;
			}
			System.err.println("StandInServer kms: " + code);
			byte[] head = { 0, 0, 0, 0, 0, (byte) code.charAt(0), (byte) code.charAt(1) };
			byte[] body = code.equals("00") ? concat(head, answer) : head;
			out.write(new byte[] { (byte) (body.length >> 8), (byte) body.length });
			out.write(body);
			out.flush();
		}
	}

	private static byte[] concat(byte[] a, byte[] b) {
		byte[] out = Arrays.copyOf(a, a.length + b.length);
		System.arraycopy(b, 0, out, a.length, b.length);
		return out;
	}
}

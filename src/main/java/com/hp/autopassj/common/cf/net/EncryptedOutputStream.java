package com.hp.autopassj.common.cf.net;

import com.hp.autopassj.cp.CommunicationProtocol;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.GeneralSecurityException;

import javax.crypto.Cipher;

/**
 * Encrypts what is written to it with a communication protocol and passes it on: first the IV,
 * then the cipher text. {@link #finish()} writes the last block without closing the wrapped stream.
 */
public class EncryptedOutputStream extends FilterOutputStream {

  private final Cipher m_cipher;

  private boolean m_finished;

  public EncryptedOutputStream(OutputStream argOut, CommunicationProtocol argProtocol) throws IOException {
    super(argOut);
    m_cipher = argProtocol.getEncryptCipher();
    // The IV goes out first so the reader can set up its cipher before the cipher text arrives.
    out.write(m_cipher.getIV());
  }

  @Override
  public void write(int argByte) throws IOException {
    // Single bytes take the array path so that every byte passes through the cipher.
    write(new byte[] {(byte) argByte}, 0, 1);
  }

  @Override
  public void write(byte[] argData, int argOffset, int argLength) throws IOException {
    // update may hold back a partial block and return null or an empty array until more data comes
    // or doFinal runs.
    byte[] encrypted = m_cipher.update(argData, argOffset, argLength);
    if (encrypted != null) {
      out.write(encrypted);
    }
  }

  /**
   * Writes the final cipher block and flushes, leaving the wrapped stream open.
   */
  public void finish() throws IOException {
    // Guard so that close after finish does not run doFinal again and append a second final block.
    if (!m_finished) {
      m_finished = true;
      try {
        out.write(m_cipher.doFinal());
      } catch (GeneralSecurityException argException) {
        throw new IOException(argException);
      }
      out.flush();
    }
  }

  @Override
  public void close() throws IOException {
    finish();
    // Unlike finish, this also closes the wrapped stream.
    super.close();
  }
}

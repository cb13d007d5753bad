package net.sf.raltenia.api;

import java.net.InetAddress;

import net.sf.raltenia.util.http.RequestHeader;

/**
 * Stores all transfers
 */
public class Transfers extends ObservableList<Transfers.Entry> {
  /**
   * States of a transfer
   */
  public static enum State {
    /**
     * Request header is currently beeing received
     */
    RECEIVING_HEADER,
    /**
     * The response is being prepared and
     * files are possibly read to create it
     */
    PREPARING_RESPONSE,
    /**
     * The response is being transmited
     */
    SENDING_RESPONSE,
    /**
     * The connection is closed
     */
    TERMINATING
  }

  public Entry addEntry(InetAddress ip, Thread thread) {
    Entry entry = new Entry(ip, thread);
    add(entry);
    return entry;
  }

  public class Entry {
    private final InetAddress userIP;
    private RequestHeader requestHeader;
    private final Thread threadToInterrupt;

    private Entry(InetAddress userIP, Thread thread) {
      this.userIP = userIP;
      this.threadToInterrupt = thread;
    }

    public void setRequestHeader(RequestHeader requestHeader) {
      if(requestHeader == null) { throw new NullPointerException(); }

      this.requestHeader = requestHeader;

      // The entry can be updated before it is added or after it is removed. A change event is
      // fired only while it is in the list.
      int index = indexOf(this);

      // if not contained in the list break
      if(index == -1) { return; }

      fireElementGotChanged(index, this);
    }

    public InetAddress getUserIP() {
      return userIP;
    }

    /**
     * These getters return null until a request header has been received.
     */
    public String getMethod() {
      if(requestHeader == null) { return null; }

      return requestHeader.getMethod().toString();
    }

    public String getURIPath() {
      if(requestHeader == null) { return null; }

      return requestHeader.getURIPath();
    }

    public String getUserAgent() {
      if(requestHeader == null) { return null; }

      return requestHeader.getField("User-Agent");
    }

    /**
     * Termination only interrupts the thread given at creation; that thread decides how to stop.
     */
    public void requestTermination() {
      threadToInterrupt.interrupt();
    }
  }
}

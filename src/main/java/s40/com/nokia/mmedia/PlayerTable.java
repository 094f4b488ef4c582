/*
 * Maps integer player IDs to SimulatorPlayer objects through a shared instance, letting callers
 * register a player and later look it up or copy its listeners. Registration and singleton
 * creation are skipped when MMAConfigAccess.offlineMode is set.
 */
package s40.com.nokia.mmedia;

import java.util.Hashtable;

import s40.javax.microedition.media.PlayerListener;

public class PlayerTable {
  private Hashtable players;
  private static PlayerTable instance = null;
  
  public PlayerTable() {
    players = new Hashtable(5);
  }
  
  /**
   * In offline mode no instance is created, so this returns null unless one was made earlier.
   */
  public synchronized static PlayerTable getInstance() {
	if (!s40.com.nokia.mmedia.MMAConfigAccess.offlineMode) {
	    if(instance == null) { instance = new PlayerTable(); }
	    return instance;
	}
	else {
	    return instance;
	}
  }
  
  /**
   * IDs are boxed as Integer keys, so equal int values find the same entry; an unknown ID returns
   * null.
   */
  public SimulatorPlayer getPlayer(int playerID) {
    Integer id = new Integer(playerID);
    return ((SimulatorPlayer)players.get(id));
  }
  
  /**
   * Returns a fresh array, so callers can iterate it while listeners are added to or removed from
   * the player.
   */
  public PlayerListener[] getPlayerListeners(int playerID) {
	boolean condition = s40.com.nokia.mmedia.MMAConfigAccess.offlineMode;
    SimulatorPlayer p = getPlayer(playerID);
    if (!condition) {
	    if(p == null) {
	      return null;
	    }
	}

    PlayerListener[] listeners = new PlayerListener[p.playerListeners.size()];
    for(int i = 0; i < listeners.length && !condition; i++) {
      listeners[i] = (PlayerListener)p.playerListeners.elementAt(i);
    }
    return listeners;
  }
  
  /**
   * Hashtable.put replaces any player already stored under the same ID; a null player is ignored.
   */
  public void registerPlayer(SimulatorPlayer p) {	  
    if (!s40.com.nokia.mmedia.MMAConfigAccess.offlineMode) {
	    if(p == null) {
	      return;
	    }
	    Integer i = new Integer(p.getPlayerId());
	    players.put(i, p);
	}
  }
}

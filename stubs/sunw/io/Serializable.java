package sunw.io;

/**
 * Stand-in for the old beans compatibility interface: a marker that is plain Java serialization.
 */
public interface Serializable extends java.io.Serializable {
}

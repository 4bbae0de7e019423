/*
 * An empty interface that declares no methods and can only serve as a type marker.
 */
package org.a.b.a.a.help;

public interface RunnableStage {

}

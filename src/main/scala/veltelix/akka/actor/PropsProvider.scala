/*
 * Builds Props for actor class A, passing constructor arguments through unchanged.
 */
package veltelix.akka.actor

import akka.actor.Props

import scala.reflect.{ClassTag, classTag}

abstract class PropsProvider[A <: AnyRef : ClassTag] {
    def props(args: Any*): Props = Props(classTag[A].runtimeClass,args:_*)
}

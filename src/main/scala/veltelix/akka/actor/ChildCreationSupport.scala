package veltelix.akka.actor

import akka.actor.{Actor, ActorRef, Props}

trait ChildCreationSupport {

  this: Actor =>

  def createChild(props: Props): ActorRef = context.actorOf(props)

  /**
   * Akka rejects a name already taken by a live child.
   */
  def createChild(props: Props, name: String): ActorRef = context.actorOf(props, name)

  /**
   * Props is by-name, so it is built only when no child with this name exists yet.
   */
  def getOrCreateChild(name: String, props: => Props): ActorRef = context.child(name) getOrElse createChild(
    props,
    name
  )

  // Props are evaluated once, so the child's name and the child come from the same instance
  def getOrCreateNamedChild(props: => Props): ActorRef = {
    val p = props
    getOrCreateChild(ActorHelper.name(p), p)
  }

  def createNamedChild(props: Props): ActorRef =
    ActorHelper.createNamedActor(props)(context)
}

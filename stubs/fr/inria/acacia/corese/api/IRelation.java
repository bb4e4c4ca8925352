// Stand-in for the engine API: a type the project passes around without calling its members.
package fr.inria.acacia.corese.api;

public interface IRelation {
}

/*
 * Declares a callback that takes a fragment tag; DirectoryFragment requires its host activity to
 * implement it.
 */
package galdarix.freevid.wapwon.downloadvideos.FragListners;

public interface IFragListner {
    void onFragmentChangeListner(String fragTag);
}

/*
 * Keeps one node of the junk-scan tree: its total and selected byte counts and a tri-state
 * checkbox, kept in step with its ancestors and descendants. addInfo builds the sizes and the
 * initial state as scan results arrive. onStateButtonClick then flips the state through
 * setButtonState, which pushes it down to every descendant, recalculates ancestor states and moves
 * the size difference up the parent chain. collectSelectedItems takes the checked part of the
 * subtree out into a result list, shrinks the sizes of the node and its ancestors, and
 * recalculates the states that remain. Here getChildren returns null, so a node is a leaf unless a
 * subclass overrides it.
 */
package me.pridaria.smartcleaner.ui.junk;

import android.graphics.drawable.Drawable;

import java.util.List;

import me.pridaria.smartcleaner.R;
import me.pridaria.smartcleaner.scan.CleanCategory;
import me.pridaria.smartcleaner.scan.FileItem;
import me.pridaria.smartcleaner.scan.FileKind;
import me.pridaria.smartcleaner.utils.ResourceHelper;

public abstract class JunkScanInfoBase implements CleanNode {
    /**
     * Bytes of all items added to this node; collectSelectedItems lowers it by the part it
     * removes.
     */
    long totalSize;
    /**
     * Bytes currently checked: setButtonState sets it to 0 or to totalSize and shifts each
     * ancestor's value by the same difference.
     */
    long selectedSize;
    CleanNode parent;
    /**
     * Starts as BEGIN until the first addInfo; onStateButtonClick throws if it is still BEGIN.
     */
    CheckboxState buttonState;
    /**
     * Set only by addInfo, so it holds the state reached when scanning finished and does not
     * follow later clicks.
     */
    CheckboxState lastButtonState;

    JunkScanInfoBase(CleanNode parent) {
        this.parent = parent;
        buttonState = CheckboxState.BEGIN;
    }

    /**
     * Removes this node's checked part and returns true when the whole node was checked. Its
     * selectedSize is first taken off its own total and off each ancestor's total and selected
     * sizes; e.g. a node with 500 total and 200 selected keeps 300, and every ancestor loses 200
     * from both values. Checked descendants then go to result. The node itself follows them if it
     * is fully checked, or else it is reset to unchecked. Ancestor states are then recalculated
     * from the children still left.
     */
    @Override
    public boolean collectSelectedItems(List result) {
        totalSize -= selectedSize;
        // Every ancestor must be a JunkScanInfoBase for this cast to hold.
        JunkScanInfoBase parent = (JunkScanInfoBase) getParent();
        while (parent != null) {
            parent.totalSize -= selectedSize;
            parent.selectedSize -= selectedSize;
            parent = (JunkScanInfoBase) parent.getParent();
        }
        collectCheckedChildren(result);
        if (buttonState == CheckboxState.CHECK) {
            moveToList(result);
        } else {
            clearSelection();
        }
        // The ancestors' states follow the children that are left.
        for (parent = (JunkScanInfoBase) getParent(); parent != null; parent = (JunkScanInfoBase) parent.getParent()) {
            parent.buttonState = parent.calcButtonState();
        }
        // Runs last, so it sees the parent's child list after moveToList may have removed this
        // node.
        collectEmptyAncestors(result);
        return CheckboxState.CHECK == buttonState;
    }

    /**
     * What is left of a partly checked node once its checked part is gone is unchecked.
     */
    private void clearSelection() {
        selectedSize = 0;
        buttonState = CheckboxState.UNCHECK;
    }

    /**
     * Walks the children from the last index down, so children.remove(i) only shifts entries
     * already visited. Each checked or partly checked child first has its own checked descendants
     * collected. A child that is fully checked is then added and detached, while a partly checked
     * one loses its selected bytes from its total and becomes unchecked. Unchecked children and
     * children that are not JunkScanInfoBase are left as they are.
     */
    private void collectCheckedChildren(List result) {
        List children = getChildren();
        if (children != null && !children.isEmpty()) {
            for (int i = children.size() - 1; i >= 0; --i) {
                CleanNode node = (CleanNode) children.get(i);
                if (node instanceof JunkScanInfoBase) {
                    CheckboxState state = node.getButtonState();
                    if (state != CheckboxState.UNCHECK) {
                        JunkScanInfoBase itemInfo = (JunkScanInfoBase) node;
                        itemInfo.collectCheckedChildren(result);
                        if (node.getButtonState() == CheckboxState.CHECK) {
                            result.add(node);
                            children.remove(i);
                        } else {
                            itemInfo.totalSize -= itemInfo.selectedSize;
                            itemInfo.clearSelection();
                        }
                    }
                }
            }
        }
    }

    /**
     * Descends through first children to a node with no children; if that node's parent now has an
     * empty child list, it adds the parent to result and repeats from there. Any child reached by
     * descending is still in its parent's list, so this only adds something when this node has no
     * children and its parent's list is empty, as after moveToList removed its last child.
     */
    private void collectEmptyAncestors(List result) {
        CleanNode currentNode = this;
        while (true) {
            List children = currentNode.getChildren();
            if (children != null && !children.isEmpty()) {
                currentNode = (CleanNode) children.get(0);
            } else {
                break;
            }
        }
        JunkScanInfoBase parent = (JunkScanInfoBase) currentNode.getParent();
        if (parent != null) {
            List children = parent.getChildren();
            if (children == null || children.size() == 0) {
                result.add(parent);
                parent.collectEmptyAncestors(result);
            }
        }
    }

    /**
     * Adds this node to the result and detaches it through the parent field's child list, which is
     * what lets collectEmptyAncestors find that parent empty.
     */
    private void moveToList(List selectResult) {
        selectResult.add(this);
        if (parent != null) {
            List children = parent.getChildren();
            if (children != null) {
                children.remove(this);
            }
        }
    }

    /**
     * A click on a partly checked box clears it rather than completing it; only an unchecked box
     * becomes checked.
     */
    @Override
    public void onStateButtonClick() {
        switch (buttonState) {
            case UNCHECK:
                setButtonState(CheckboxState.CHECK);
                break;
            case CHECK:
                setButtonState(CheckboxState.UNCHECK);
                break;
            case INDETERMINATE:
                setButtonState(CheckboxState.UNCHECK);
                break;
            default:
                throw new RuntimeException("JunkScanInfoBase::onStateButtonClick() invalid buttonState");
        }
    }

    /**
     * The order matters. Ancestor states are recalculated after this node's own state is set,
     * because calcButtonState reads it from the parent's child list. The size difference is
     * measured before selectedSize is overwritten: with total 300 and selected 100, checking gives
     * a difference of 200, selected 300 here and +200 on every ancestor, while unchecking gives
     * 100 and -100 up the chain. Descendants then get selectedSize 0 or their own total.
     */
    private void setButtonState(CheckboxState state) {
        buttonState = state;
        updateParentButtonState(state);
        effectOnChildren(state);
        long lSelectedSize = 0;
        switch (state) {
            case UNCHECK:
                lSelectedSize = selectedSize;
                selectedSize = 0;
                break;
            case CHECK:
                lSelectedSize = totalSize - selectedSize;
                selectedSize = totalSize;
                break;
            case INDETERMINATE:
                throw new RuntimeException("JunkScanInfoBas::setButtonState logic error : " + state);
            default:
                break;
        }
        updateParentSelectedSize(state, lSelectedSize);
        updateSelectSizeOnChildren(state);
    }

    /**
     * Updates the parent's state from the child's new state, then recurses to the grandparent with
     * that same child state rather than the parent's new one. A move to CHECK or UNCHECK makes the
     * parent recount all its children; a move to INDETERMINATE forces it on a parent that is fully
     * checked or unchecked. The exception is raised only after the recursion has already updated
     * every higher ancestor.
     */
    private void updateParentButtonState(CheckboxState state) {
        boolean throwable = false;
        CleanNode parentNode = getParent();
        if (parentNode != null && parentNode instanceof JunkScanInfoBase) {
            final JunkScanInfoBase parent = (JunkScanInfoBase) parentNode;
            switch (parent.buttonState) {
                case UNCHECK:
                    switch (state) {
                        case UNCHECK:
                            // 父节点已处于同一状态，说明状态不一致
                            throwable = true;
                            break;
                        case CHECK:
                            parent.buttonState = parent.calcButtonState();
                            break;
                        case INDETERMINATE:
                            parent.buttonState = CheckboxState.INDETERMINATE;
                            break;
                        default:
                            break;
                    }
                    break;
                case CHECK:
                    switch (state) {
                        case UNCHECK:
                            parent.buttonState = parent.calcButtonState();
                            break;
                        case CHECK:
                            // 父节点已处于同一状态，说明状态不一致
                            throwable = true;
                            break;
                        case INDETERMINATE:
                            parent.buttonState = CheckboxState.INDETERMINATE;
                            break;
                        default:
                            break;
                    }
                    break;
                case INDETERMINATE:
                    switch (state) {
                        case UNCHECK:
                            parent.buttonState = parent.calcButtonState();
                            break;
                        case CHECK:
                            parent.buttonState = parent.calcButtonState();
                            break;
                        case INDETERMINATE:
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
            parent.updateParentButtonState(state);
        }
        if (throwable) {
            throw new RuntimeException("JunkScanInfoBase buttonstate logic error" + ((JunkScanInfoBase)
                    parentNode).buttonState + ", " + state);
        }
    }

    /**
     * Copies the state to every descendant, depth first; unlike updateSelectSizeOnChildren, it
     * throws on any child that is not a JunkScanInfoBase.
     */
    private void effectOnChildren(CheckboxState state) {
        List children = getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                CleanNode child = (CleanNode) children.get(i);
                if (child instanceof JunkScanInfoBase) {
                    JunkScanInfoBase itemInfo = (JunkScanInfoBase) child;
                    itemInfo.buttonState = state;
                    itemInfo.effectOnChildren(state);
                } else {
                    throw new RuntimeException("JunkScanInfoBas::effectOnChildren child not instanceof JunkScanInfoBase");
                }
            }
        }
    }

    /**
     * Sets each JunkScanInfoBase descendant's selectedSize to 0 for UNCHECK or to its own
     * totalSize for CHECK, skipping other node types; a partly checked size cannot be pushed down,
     * so INDETERMINATE throws.
     */
    private void updateSelectSizeOnChildren(CheckboxState state) {
        switch (state) {
            case UNCHECK:
                List children = getChildren();
                if (children != null) {
                    for (int i = 0; i < children.size(); i++) {
                        CleanNode node = (CleanNode) children.get(i);
                        if (node instanceof JunkScanInfoBase) {
                            JunkScanInfoBase itemInfo = (JunkScanInfoBase) node;
                            itemInfo.selectedSize = 0;
                            itemInfo.updateSelectSizeOnChildren(state);
                        }
                    }
                }
                break;
            case CHECK:
                List childNodes = getChildren();
                if (childNodes != null) {
                    for (int i = 0; i < childNodes.size(); i++) {
                        CleanNode node = (CleanNode) childNodes.get(i);
                        if (node instanceof JunkScanInfoBase) {
                            JunkScanInfoBase itemInfo = (JunkScanInfoBase) node;
                            itemInfo.selectedSize = itemInfo.totalSize;
                            itemInfo.updateSelectSizeOnChildren(state);
                        }
                    }
                }
                break;
            case INDETERMINATE:
                throw new RuntimeException("JunkScanInfoBas::updateSelectSizeOnChildren logic error : " + state);
            default:
                throw new RuntimeException("JunkScanInfoBas::updateSelectSizeOnChildren logic error : " + state);
        }

    }

    /**
     * Adds for CHECK or subtracts for UNCHECK the same byte difference on each ancestor, stopping
     * at the first parent that is not a JunkScanInfoBase.
     */
    private void updateParentSelectedSize(CheckboxState state, long lSelectedSize) {
        switch (state) {
            case UNCHECK:
                CleanNode parentNode = getParent();
                if (parentNode != null && parentNode instanceof JunkScanInfoBase) {
                    JunkScanInfoBase parent = (JunkScanInfoBase) parentNode;
                    parent.selectedSize -= lSelectedSize;
                    parent.updateParentSelectedSize(state, lSelectedSize);
                }
                break;
            case CHECK:
                parentNode = getParent();
                if (parentNode != null && parentNode instanceof JunkScanInfoBase) {
                    JunkScanInfoBase parent = (JunkScanInfoBase) parentNode;
                    parent.selectedSize += lSelectedSize;
                    parent.updateParentSelectedSize(state, lSelectedSize);
                }
                break;
            case INDETERMINATE:
                throw new RuntimeException("JunkScanInfoBas::updataSelectSizeOnParent logic error : " + state);
            default:
                throw new RuntimeException("JunkScanInfoBas::updataSelectSizeOnParent logic error : " + state);
        }
    }

    @Override
    public CheckboxState getButtonState() {
        return buttonState;
    }

    @Override
    public CheckboxState getLastButtonState() {
        return lastButtonState;
    }

    @Override
    public CleanNode getParent() {
        return parent;
    }

    @Override
    public boolean isGroup() {
        return false;
    }

    @Override
    public boolean isExpanded() {
        throw new RuntimeException("For JunkScanInfoBase canot use isExpanded()");
    }

    @Override
    public void setExpanded(boolean expand) {
        throw new RuntimeException("For JunkScanInfoBase canot use setExpanded()");
    }

    @Override
    public long getSize() {
        return totalSize;
    }

    @Override
    public long getSelectedSize() {
        return selectedSize;
    }

    /**
     * Adds the item's size to the total; a CLEAN item also counts as selected, a CAREFUL item does
     * not. The state combines the new item with those before it: from BEGIN a CLEAN item gives
     * CHECK and a CAREFUL one gives UNCHECK, and a mix of both ends in INDETERMINATE. E.g. CLEAN
     * 40 then CAREFUL 60 leaves total 100, selected 40 and INDETERMINATE. Any other level changes
     * only the total.
     */
    @Override
    public void addInfo(FileItem item) {
        totalSize += item.size;
        switch (item.level) {
            case CLEAN:
                selectedSize += item.size;
                switch (buttonState) {
                    case UNCHECK:
                        buttonState = CheckboxState.INDETERMINATE;
                        break;
                    case CHECK:
                        buttonState = CheckboxState.CHECK;
                        break;
                    case INDETERMINATE:
                        buttonState = CheckboxState.INDETERMINATE;
                        break;
                    case BEGIN:
                        buttonState = CheckboxState.CHECK;
                        break;
                    default:
                        throw new RuntimeException("JunkScanInfoBase::addInfo() invalid buttonState = " +
                                buttonState);
                }
                break;
            case CAREFUL:
                switch (buttonState) {
                    case UNCHECK:
                        buttonState = CheckboxState.UNCHECK;
                        break;
                    case CHECK:
                        buttonState = CheckboxState.INDETERMINATE;
                        break;
                    case INDETERMINATE:
                        buttonState = CheckboxState.INDETERMINATE;
                        break;
                    case BEGIN:
                        buttonState = CheckboxState.UNCHECK;
                        break;
                    default:
                        throw new RuntimeException("JunkScanInfoBase::addInfo() invalid buttonState = " +
                                buttonState);
                }
                break;
            default:
                break;
        }
        lastButtonState = buttonState;
    }

    /**
     * Derives a parent's state from its children: no checked or partly checked child gives
     * UNCHECK, all children checked gives CHECK, anything else gives INDETERMINATE. E.g. [CHECK,
     * UNCHECK] yields INDETERMINATE and [CHECK, CHECK] yields CHECK. Children still in BEGIN are
     * ignored, an empty list gives UNCHECK, and a null list throws.
     */
    private CheckboxState calcButtonState() {
        CheckboxState childState = CheckboxState.UNCHECK;
        boolean notAllChecked = false;//记录有没有Uncheck或Indeterminate出现
        List children = getChildren();
        if (children != null) {
            for (int i = 0; i < children.size(); i++) {
                CleanNode child = (CleanNode) children.get(i);
                CheckboxState state = child.getButtonState();
                switch (state) {
                    case UNCHECK:
                        notAllChecked = true;
                        break;
                    case CHECK:
                        // Here INDETERMINATE only records that some child is checked;
                        // notAllChecked later decides whether that becomes CHECK.
                        childState = CheckboxState.INDETERMINATE;
                        break;
                    case INDETERMINATE:
                        childState = CheckboxState.INDETERMINATE;
                        notAllChecked = true;
                        // A partly checked child settles the answer, so the index is pushed past
                        // the end to stop the loop.
                        i = children.size();
                        break;
                    default:
                        break;
                }
            }
        } else {
            throw new RuntimeException("JunkScanInfoBase::calcButtonState logic error");
        }
        switch (childState) {
            case UNCHECK:
                return CheckboxState.UNCHECK;
            case INDETERMINATE:
                return notAllChecked ? CheckboxState.INDETERMINATE : CheckboxState.CHECK;
            default:
                throw new RuntimeException("JunkSortScanInfo getButtonState() has logic error");
        }
    }

    /**
     * An unchecked node contributes nothing; otherwise each child appends its own selection, and
     * BEGIN counts as not unchecked. With the null child list of this class, a leaf adds nothing
     * unless a subclass overrides this method.
     */
    @Override
    public void appendSelected(List itemList) {
        if (CheckboxState.UNCHECK != getButtonState()) {
            List children = getChildren();
            if (children != null) {
                for (int i = 0; i < children.size(); i++) {
                    CleanNode child = (CleanNode) children.get(i);
                    child.appendSelected(itemList);
                }
            }
        }
    }

    @Override
    public void reset() {

    }

    @Override
    public FileKind getItemType() {
        return FileKind.UNKNOWN;
    }

    /**
     * Null marks a leaf; hasChildren, calcButtonState and the tree walks above depend on
     * subclasses overriding this for nodes that hold children.
     */
    @Override
    public List getChildren() {
        return null;
    }

    @Override
    public boolean hasChildren() {
        List children = getChildren();
        return children != null && !children.isEmpty();
    }

    /**
     * Maps a category to its icon, with both cache categories sharing one; any category not listed
     * throws.
     */
    protected Drawable getSortIcon(CleanCategory category) {
        Drawable drawable;
        switch (category) {
            case APPLICATION_CACHE:
            case SYSTEM_CACHE:
                drawable = ResourceHelper.getInstance().getDrawable(R.mipmap.jc_cachefile_icon);
                break;
            case RESIDUAL:
                drawable = ResourceHelper.getInstance().getDrawable(R.mipmap.jc_rfile_icon);
                break;
            case TEMPORARY:
                drawable = ResourceHelper.getInstance().getDrawable(R.mipmap.jc_hisfile_icon);
                break;
            case PACKAGE:
                drawable = ResourceHelper.getInstance().getDrawable(R.mipmap.jc_apk_icon);
                break;
            case LARGE_FILE:
                drawable = ResourceHelper.getInstance().getDrawable(R.drawable.jc_large_file);
                break;
            case AD:
                drawable = ResourceHelper.getInstance().getDrawable(R.mipmap.jc_ad_icon);
                break;
            default:
                throw new RuntimeException("JunkSortScanListItem getSortImage with invalid scanType");
        }
        return drawable;
    }

    /**
     * Maps a category to its label in the same way, sharing one label for both cache categories
     * and throwing on any other.
     */
    protected String getSortDescription(CleanCategory category) {
        String desc;
        switch (category) {
            case APPLICATION_CACHE:
            case SYSTEM_CACHE:
                desc = ResourceHelper.getInstance().getString(R.string.junkcleanview_cachefile);
                break;
            case RESIDUAL:
                desc = ResourceHelper.getInstance().getString(R.string.junkcleanview_residualfile);
                break;
            case TEMPORARY:
                desc = ResourceHelper.getInstance().getString(R.string.junkcleanview_temporaryfile);
                break;
            case PACKAGE:
                desc = ResourceHelper.getInstance().getString(R.string.junkcleanview_obsoletefile);
                break;
            case LARGE_FILE:
                desc = ResourceHelper.getInstance().getString(R.string.junkcleanview_largefile);
                break;
            case AD:
                desc = ResourceHelper.getInstance().getString(R.string.junkcleanview_adjunk);
                break;
            default:
                throw new RuntimeException("JunkSortScanListItem getSortDescription with invalid scanType");
        }
        return desc;
    }
}
